/*
 * Runs a settings screen with two tabs held in a ViewFlipper: an app tab of image on/off switches
 * and a personal tab of text fields. onCreate inflates the layout, looks up the tab buttons, fills
 * the view fields through initAppView and initPersnlView, then clears the flags and strings
 * through resetAppParams and resetPersnlParams. One shared click listener handles every registered
 * view by comparing it against the stored view fields. For a switch, the listener picks the new
 * image from the flag's current value before inverting the flag, so each image and its boolean
 * change together. The flags and strings live only in this instance's fields.
 */
package com.miralor.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.miralor.R;

public class SettingsActivity extends GCActivity {

    /**
     * Tag passed to Log.e when the shared listener receives a click it has no branch for.
     */
    private static final String TAG = "SettingsActvity.class";

    // Views
    private ViewFlipper vwFlipTabSwitcher;
    /**
     * These image switches are each paired with the boolean below that shares their topic. Each is
     * found by id in initAppView and toggled by clickListener.
     */
    private ImageView imgVwLocSwitch;
    private ImageView imgVwSmsSwitch;
    private ImageView imgVwActivityEmail;
    private ImageView imgVwActivityApp;
    private ImageView imgVwActivitySms;
    private ImageView imgVwCouponEmail;
    private ImageView imgVwCouponApp;
    private ImageView imgVwCouponSms;
    private ImageView imgVwLocationEmail;
    private ImageView imgVwLocationApp;
    private ImageView imgVwLocationSms;
    private ImageView imgVwSpecialEmail;
    private ImageView imgVwSpecialApp;
    private ImageView imgVwSpecialSms;
    private ImageView imgVwBusinessEmail;
    private ImageView imgVwBusinessApp;
    private ImageView imgVwBusinessSms;
    private ImageView imgVwChkdEmail;
    private ImageView imgVwChkdApp;
    private ImageView imgVwChkdSms;

    /**
     * Tab buttons: the app button shows flipper child 0, and the personal button shows child 1.
     */
    private Button btAppTab;
    private Button btPersnlTab;

    // Edit Texts
    private EditText edtTxtFname;
    /**
     * Personal-tab fields, looked up in initPersnlView; no listener is attached to them.
     */
    private EditText edtTxtLname;
    private EditText edtTxtEmail;
    private EditText edtTxtMobile;
    private EditText edtTxtOldPwd;
    private EditText edtTxtNewPwd;
    private EditText edtTxtConfirmPwd;

    // Strings
    private String mFname;
    /**
     * Personal values, set to CLEAR by resetPersnlParams when the activity is created.
     */
    private String mLname;
    private String mEmail;
    private String mMobile;
    private String mOldPwd;
    private String mNewPwd;
    private String mConfirmPwd;

    // Booleans
    private boolean use_loc;
    /**
     * A true flag means the matching switch shows its "on" or channel drawable, and false means
     * the "_off" drawable. resetAppParams sets every flag to false.
     */
    private boolean use_sms;
    private boolean activity_email;
    private boolean activity_app;
    private boolean activity_sms;
    private boolean coupon_email;
    private boolean coupon_app;
    private boolean coupon_sms;
    private boolean location_email;
    private boolean location_app;
    private boolean location_sms;
    private boolean special_email;
    private boolean special_app;
    private boolean special_sms;
    private boolean business_email;
    private boolean business_app;
    private boolean business_sms;
    private boolean chkd_email;
    private boolean chkd_app;
    private boolean chkd_sms;

    // Constants
    private static final String CLEAR = "";

    /**
     * A single listener is shared by both tab buttons and all twenty image switches. The if/else
     * chain tests the clicked view against each field in turn and the first match wins, so each
     * registered view must have its own branch.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.equals(btAppTab)) {
                // Index 0 and index 1 follow the order of the ViewFlipper's children in the
                // settings layout. Reordering those children swaps what each tab button shows.
                vwFlipTabSwitcher.setDisplayedChild(0);
            } else if (v.equals(btPersnlTab)) {
                vwFlipTabSwitcher.setDisplayedChild(1);
            } else if (v.equals(imgVwLocSwitch)) {
                // The image is chosen from the old flag value, and then the flag is inverted.
                // Starting from false, a click takes the else branch, shows "on", and sets use_loc
                // to true. The next click shows "off" and sets it back to false. Inverting before
                // the check would show the opposite of the stored state.
                if (use_loc) {
                    imgVwLocSwitch.setImageResource(R.drawable.off);

                } else {
                    imgVwLocSwitch.setImageResource(R.drawable.on);
                }
                use_loc = !use_loc;
            } else if (v.equals(imgVwSmsSwitch)) {
                // Same toggle pattern as the location switch, using the same on/off drawables.
                if (use_sms) {
                    imgVwSmsSwitch.setImageResource(R.drawable.off);
                } else {
                    imgVwSmsSwitch.setImageResource(R.drawable.on);
                }
                use_sms = !use_sms;
            } else if (v.equals(imgVwActivityEmail)) {
                // The topic switches from here on use channel drawable pairs: email/email_off,
                // app/app_off, and sms/sms_off. The branch order here differs from the field
                // order, but each branch touches only its own view and flag.
                if (activity_email) {
                    imgVwActivityEmail.setImageResource(R.drawable.email_off);
                } else {
                    imgVwActivityEmail.setImageResource(R.drawable.email);
                }
                activity_email = !activity_email;
            } else if (v.equals(imgVwActivityApp)) {
                if (activity_app) {
                    imgVwActivityApp.setImageResource(R.drawable.app_off);
                } else {
                    imgVwActivityApp.setImageResource(R.drawable.app);
                }
                activity_app = !activity_app;
            } else if (v.equals(imgVwActivitySms)) {
                if (activity_sms) {
                    imgVwActivitySms.setImageResource(R.drawable.sms_off);
                } else {
                    imgVwActivitySms.setImageResource(R.drawable.sms);
                }
                activity_sms = !activity_sms;
            } else if (v.equals(imgVwBusinessEmail)) {
                if (business_email) {
                    imgVwBusinessEmail.setImageResource(R.drawable.email_off);
                } else {
                    imgVwBusinessEmail.setImageResource(R.drawable.email);
                }
                business_email = !business_email;
            } else if (v.equals(imgVwBusinessApp)) {
                if (business_app) {
                    imgVwBusinessApp.setImageResource(R.drawable.app_off);
                } else {
                    imgVwBusinessApp.setImageResource(R.drawable.app);
                }
                business_app = !business_app;
            } else if (v.equals(imgVwBusinessSms)) {
                if (business_sms) {
                    imgVwBusinessSms.setImageResource(R.drawable.sms_off);
                } else {
                    imgVwBusinessSms.setImageResource(R.drawable.sms);
                }
                business_sms = !business_sms;
            } else if (v.equals(imgVwCouponEmail)) {
                if (coupon_email) {
                    imgVwCouponEmail.setImageResource(R.drawable.email_off);
                } else {
                    imgVwCouponEmail.setImageResource(R.drawable.email);
                }
                coupon_email = !coupon_email;
            } else if (v.equals(imgVwCouponApp)) {
                if (coupon_app) {
                    imgVwCouponApp.setImageResource(R.drawable.app_off);
                } else {
                    imgVwCouponApp.setImageResource(R.drawable.app);
                }
                coupon_app = !coupon_app;
            } else if (v.equals(imgVwCouponSms)) {
                if (coupon_sms) {
                    imgVwCouponSms.setImageResource(R.drawable.sms_off);
                } else {
                    imgVwCouponSms.setImageResource(R.drawable.sms);
                }
                coupon_sms = !coupon_sms;
            } else if (v.equals(imgVwSpecialEmail)) {
                if (special_email) {
                    imgVwSpecialEmail.setImageResource(R.drawable.email_off);
                } else {
                    imgVwSpecialEmail.setImageResource(R.drawable.email);
                }
                special_email = !special_email;
            } else if (v.equals(imgVwSpecialApp)) {
                if (special_app) {
                    imgVwSpecialApp.setImageResource(R.drawable.app_off);
                } else {
                    imgVwSpecialApp.setImageResource(R.drawable.app);
                }
                special_app = !special_app;
            } else if (v.equals(imgVwSpecialSms)) {
                if (special_sms) {
                    imgVwSpecialSms.setImageResource(R.drawable.sms_off);
                } else {
                    imgVwSpecialSms.setImageResource(R.drawable.sms);
                }
                special_sms = !special_sms;
            } else if (v.equals(imgVwLocationEmail)) {
                if (location_email) {
                    imgVwLocationEmail.setImageResource(R.drawable.email_off);
                } else {
                    imgVwLocationEmail.setImageResource(R.drawable.email);
                }
                location_email = !location_email;
            } else if (v.equals(imgVwLocationApp)) {
                if (location_app) {
                    imgVwLocationApp.setImageResource(R.drawable.app_off);
                } else {
                    imgVwLocationApp.setImageResource(R.drawable.app);
                }
                location_app = !location_app;
            } else if (v.equals(imgVwLocationSms)) {
                if (location_sms) {
                    imgVwLocationSms.setImageResource(R.drawable.sms_off);
                } else {
                    imgVwLocationSms.setImageResource(R.drawable.sms);
                }
                location_sms = !location_sms;
            } else if (v.equals(imgVwChkdEmail)) {
                if (chkd_email) {
                    imgVwChkdEmail.setImageResource(R.drawable.email_off);
                } else {
                    imgVwChkdEmail.setImageResource(R.drawable.email);
                }
                chkd_email = !chkd_email;
            } else if (v.equals(imgVwChkdApp)) {
                if (chkd_app) {
                    imgVwChkdApp.setImageResource(R.drawable.app_off);
                } else {
                    imgVwChkdApp.setImageResource(R.drawable.app);
                }
                chkd_app = !chkd_app;
            } else if (v.equals(imgVwChkdSms)) {
                if (chkd_sms) {
                    imgVwChkdSms.setImageResource(R.drawable.sms_off);
                } else {
                    imgVwChkdSms.setImageResource(R.drawable.sms);
                }
                chkd_sms = !chkd_sms;
            } else {
                // Every view given this listener in onCreate and initAppView has a branch above,
                // so only a view registered elsewhere would reach this log.
                Log.e(TAG, "Unhandled Click event");
            }
        }
    };

    @Override
    public void onCreate(Bundle icicle) {
        // The base class is created first, then the layout is set. findViewById needs
        // setContentView to have run.
        super.onCreate(icicle);
        setContentView(R.layout.settings);

        // Must be assigned before any tab click, because the tab branches call setDisplayedChild
        // on it.
        vwFlipTabSwitcher = (ViewFlipper) findViewById(R.id.menu_selector);

        btAppTab = (Button) findViewById(R.id.app_button);
        // The tab buttons get the same listener as the switches; they are told apart by reference
        // in onClick.
        btAppTab.setOnClickListener(clickListener);
        btPersnlTab = (Button) findViewById(R.id.persnal_button);
        btPersnlTab.setOnClickListener(clickListener);

        // The views are wired first, and the resets run afterwards. The resets change only fields,
        // so their order does not affect the views.
        initAppView();
        initPersnlView();
        // The flags start false here, but the images come from the layout. The layout's initial
        // drawables therefore decide whether each first click shows the state its flag now holds.
        resetAppParams();
        resetPersnlParams();
    }

    /**
     * The numbered ids map to topics as 1 activity, 2 coupon, 3 location, 4 special, 5 business,
     * and 6 chkd. Each number has an email, app, and sms switch. Every lookup is followed by
     * setOnClickListener, so an id missing from the layout makes findViewById return null and the
     * next call throw.
     */
    public void initAppView() {

        imgVwLocSwitch = (ImageView) findViewById(R.id.use_loc_switch);
        imgVwLocSwitch.setOnClickListener(clickListener);
        imgVwSmsSwitch = (ImageView) findViewById(R.id.sms_support_switch);
        imgVwSmsSwitch.setOnClickListener(clickListener);

        imgVwActivityEmail = (ImageView) findViewById(R.id.email_switch1);
        imgVwActivityEmail.setOnClickListener(clickListener);
        imgVwActivityApp = (ImageView) findViewById(R.id.app_switch1);
        imgVwActivityApp.setOnClickListener(clickListener);
        imgVwActivitySms = (ImageView) findViewById(R.id.sms_switch1);
        imgVwActivitySms.setOnClickListener(clickListener);

        imgVwLocationEmail = (ImageView) findViewById(R.id.email_switch3);
        imgVwLocationEmail.setOnClickListener(clickListener);
        imgVwLocationApp = (ImageView) findViewById(R.id.app_switch3);
        imgVwLocationApp.setOnClickListener(clickListener);
        imgVwLocationSms = (ImageView) findViewById(R.id.sms_switch3);
        imgVwLocationSms.setOnClickListener(clickListener);

        imgVwSpecialEmail = (ImageView) findViewById(R.id.email_switch4);
        imgVwSpecialEmail.setOnClickListener(clickListener);
        imgVwSpecialApp = (ImageView) findViewById(R.id.app_switch4);
        imgVwSpecialApp.setOnClickListener(clickListener);
        imgVwSpecialSms = (ImageView) findViewById(R.id.sms_switch4);
        imgVwSpecialSms.setOnClickListener(clickListener);

        imgVwBusinessEmail = (ImageView) findViewById(R.id.email_switch5);
        imgVwBusinessEmail.setOnClickListener(clickListener);
        imgVwBusinessApp = (ImageView) findViewById(R.id.app_switch5);
        imgVwBusinessApp.setOnClickListener(clickListener);
        imgVwBusinessSms = (ImageView) findViewById(R.id.sms_switch5);
        imgVwBusinessSms.setOnClickListener(clickListener);

        imgVwCouponEmail = (ImageView) findViewById(R.id.email_switch2);
        imgVwCouponEmail.setOnClickListener(clickListener);
        imgVwCouponApp = (ImageView) findViewById(R.id.app_switch2);
        imgVwCouponApp.setOnClickListener(clickListener);
        imgVwCouponSms = (ImageView) findViewById(R.id.sms_switch2);
        imgVwCouponSms.setOnClickListener(clickListener);

        imgVwChkdEmail = (ImageView) findViewById(R.id.email_switch6);
        imgVwChkdEmail.setOnClickListener(clickListener);
        imgVwChkdApp = (ImageView) findViewById(R.id.app_switch6);
        imgVwChkdApp.setOnClickListener(clickListener);
        imgVwChkdSms = (ImageView) findViewById(R.id.sms_switch6);
        imgVwChkdSms.setOnClickListener(clickListener);
    }

    /**
     * Only looks up the seven text fields. Their contents are not copied into the string fields
     * here.
     */
    public void initPersnlView() {
        edtTxtFname = (EditText) findViewById(R.id.fname_txt);
        edtTxtLname = (EditText) findViewById(R.id.lname_txt);
        edtTxtEmail = (EditText) findViewById(R.id.email_txt);
        edtTxtMobile = (EditText) findViewById(R.id.mobile_txt);
        edtTxtOldPwd = (EditText) findViewById(R.id.old_txt);
        edtTxtNewPwd = (EditText) findViewById(R.id.new_txt);
        edtTxtConfirmPwd = (EditText) findViewById(R.id.confirm_txt);
    }

    /**
     * Sets all twenty switch flags to false without touching the images. Calling it after the user
     * has toggled switches leaves images that no longer match their flags.
     */
    public void resetAppParams() {
        use_loc = false;
        use_sms = false;
        activity_email = false;
        activity_app = false;
        activity_sms = false;
        coupon_email = false;
        coupon_app = false;
        coupon_sms = false;
        location_email = false;
        location_app = false;
        location_sms = false;
        special_email = false;
        special_app = false;
        special_sms = false;
        business_email = false;
        business_app = false;
        business_sms = false;
        chkd_email = false;
        chkd_app = false;
        chkd_sms = false;
    }

    /**
     * Sets the seven personal strings to CLEAR. The EditText views keep whatever text they hold.
     */
    public void resetPersnlParams() {
        mFname = CLEAR;
        mLname = CLEAR;
        mEmail = CLEAR;
        mMobile = CLEAR;
        mOldPwd = CLEAR;
        mNewPwd = CLEAR;
        mConfirmPwd = CLEAR;
    }

    /**
     * Implements the base class hook by creating the progress dialog stored in prgDialog, with
     * this activity as its context.
     */
    @Override
    void setProgressDialog() {
        this.prgDialog = new ProgressDialog(this);
    }
}
