/*
 * Shows the details of one collected offer. On start it reads the offer id and type from shared
 * preferences and posts a getDetail request. The reply fills the badge, the share buttons, a
 * gallery of redemption options, a voucher popup and an embedded Facebook comments WebView. Every
 * request goes through a shared http client under this screen's code, and each request id is
 * mapped to a method name so the response handler can route the reply. A successful Twitter or
 * Facebook share posts shareReward and shows the points awarded. Handlers are registered in
 * onStart and removed in onStop, so replies are routed here only between those calls.
 */
package com.miralor.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.miralor.MiraLorApp;
import com.miralor.R;
import com.miralor.adapters.MyChksDetailAdapter;
import com.miralor.api.MiraLorAPIUrls;
import com.miralor.client.GCHttpClient;
import com.miralor.client.GcApiResponseHandler;
import com.miralor.dm.DownloadManager;
import com.miralor.dm.GCHandler;
import com.miralor.exceptions.ErrorObject;
import com.miralor.exceptions.GCException;
import com.miralor.util.ChkRedemption;
import com.miralor.util.GCHelper;
import com.miralor.util.GcChecksObject;
import com.miralor.util.GcConstants;
import com.miralor.util.ImageHandler;
import com.miralor.util.PrepareRequestTokenActivity;
import com.miralor.util.SHARED_ON;
import com.miralor.util.TwitterShareUtil;
import com.loopj.android.http.RequestParams;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyChksDetailActivity extends GCActivity {
	
	private static final String TAG = "MyChksDetailActivity.class";
	
	private static final String MY_CHK = "My Chks";
	
	/**
	 * Category names as the server sends them in user_category; getBadgeIcon compares against
	 * these exactly and case-sensitively.
	 */
	private static final String USER_CATEGORY_CHAMP = "Champ";
	private static final String USER_CATEGORY_PRES = "President";
	private static final String USER_CATEGORY_AMBAS = "Ambassador";
	private static final String USER_CATEGORY_STAR = "Star";
	private static final String USER_CATEGORY_NEW = "Newbie";
	
	
	/**
	 * Bundle key, and its two possible values, that carry the tweet outcome from the background
	 * thread to mHandler.
	 */
	private static final String TWITTER_CALLBACK = "twitter_callbak";
    private static final String TWITTER_CALLBACK_ON_SUCCESS = "twitter_post_success";
    private static final String TWITTER_CALLBACK_ON_FAILURE = "twitter_post_failure";
	
	/**
	 * Request code attached to the publish reauthorization; onActivityResult uses it to hand the
	 * result to the active Facebook session.
	 */
	private static final int REAUTH_ACTIVITY_CODE = 100;
	
	/** Code this screen registers with the http client and download manager */
	private static final int REQUEST_CODE_MY_CHKS_DETAIL = GcConstants.ActivityIDs.MY_CHKS_DETAIL_ACTIVITY_ID;
	
	/** Request and result code used for the twitter authentication screen */
	private static final int TWITTER_REQUEST_CODE = 111;
	
	/**
	 * Every call posts to this one endpoint; the "method" parameter picks the server operation.
	 */
	private static final String REQUEST_URL = MiraLorAPIUrls.BASE_API_URL;
	
	private SharedPreferences prefs;
	/**
	 * Reloaded from preferences on every onStart; -1 when nothing is stored, which is also what
	 * onBack writes back.
	 */
	private int offerid;
	/**
	 * Starts as the stored preference value and is replaced by the "type" field of the getDetail
	 * reply.
	 */
	private String type;
	private String userId;
	private String token;
	/**
	 * Sent as type_id when a Facebook share is reported; "no_fb" when no id is stored.
	 */
	private String fbId;
	
	private String brandName;
	private String brandId;
	private String offerImg;
	private String disclaimTxt;
	private String twitUrl;
	
	/**
	 * Feed dialog fields copied by fbPost from the reply's "facebook" object; they stay null until
	 * a getDetail reply has been parsed.
	 */
	private String fbPostLink;
	private String fbPostName;
	private String fbPostMsg;
	private String fbPostCaption;
	private String fbPostDesc;
	private String fbPostPic;
	
	private WebView fbComWebView;
	private LinearLayout commentLayout;
	
	/**
	 * Headline of the first redemption record; used in the name line of the Facebook post.
	 */
	private String headShare;
	
	/**
	 * Popup WebView created by MyChromeClient.onCreateWindow and set back to null only in
	 * onCloseWindow, so onBackPressed also checks the layout's child count.
	 */
	private WebView childView = null;
	
	/**
	 * Headline and code text of the selected gallery item; only updated when that item has a
	 * coupon, so they can still hold an earlier coupon's values.
	 */
	private String currentHead;
	private String currentCode;
	
	/**
	 * Whether the selected redemption carries a coupon; it controls the redeem button image and
	 * whether onRedeem shows the voucher.
	 */
	private boolean hasCoupon;
	
	/**
	 * Voucher layout, inflated once in onCreate and shown inside adVoucher; createVoucher rewrites
	 * its texts.
	 */
	private View view;
	
	private PopupWindow adVoucher;
	
	private Gallery galDetailList;
	
	private MyChksDetailAdapter adapter;
	
	private GCHttpClient mClient;
	private DownloadManager mDownMan;
	
	private TextView txtVwTitle;
	private TextView txtVwBadge;
	private TextView txtVwNext;
	private ImageView imgVwBadge;
	private ImageView imgVwShare;
	private ImageView imgVwTwit;
	private ImageView imgVwFb;
	private ImageView imgVwScan;
	private ImageView imgVwRedeem;
	private ImageView imgVwVouchClose;
	private ImageView imgVwBack;
	private ImageView imgVwLocate;
	
	
	private String userCategory;
	private String nextCategory;
	
	/**
	 * Default tweet text, replaced by the reply's twitter_post field once details load.
	 */
	private String twShareData = "Sending tweet from an App under development!";
	
	protected Toast tostPrompt;
	
	private Facebook facebook;
	
	private static final int VIEW_SPACING = 5;
	
	/**
	 * Permissions needed to post; checkForPublish compares them with the ones the session has been
	 * granted.
	 */
	private static final String[] PUBLISH_PERMISSION = {"publish_stream"};
	
	/** A flag to check if a pending publish is there */
	private boolean pendingPublishReauthorization = false;
	
	/**For authentication of facebook */
	private boolean authFbReq = false;
	
	/** A Active session */
	private Session session;
	
	
	
	
	/**
	 * Created on the main thread, so the tweet outcome sent from the worker thread is handled
	 * here, where toasts and the next request can run. Success reports the share; failure shows a
	 * toast.
	 */
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			
			Bundle bundle = msg.getData();
			String callbackType = bundle.getString(TWITTER_CALLBACK);
			if(callbackType.equals(TWITTER_CALLBACK_ON_SUCCESS)){
				callShareAPI(SHARED_ON.TWITTER);
			}else if (callbackType.equals(TWITTER_CALLBACK_ON_FAILURE)){
				tostPrompt = Toast.makeText(MyChksDetailActivity.this, "You have already shared this offer on twitter.", Toast.LENGTH_SHORT);
				tostPrompt.show();
			}
		}
	};
	
	private String fbCommentUrl = "";
	
	private Activity fbCommentActivityRef;
	
	/**
	 * Routes replies from the shared client by the method name recorded under each request id when
	 * it was posted.
	 */
	private GcApiResponseHandler mResponseHandler = new GcApiResponseHandler() {
		
		@Override
		public void onSuccess(int reqid, JSONObject jsonObj) {
			// The entry is read and then deleted, so a reply is routed only once; an id with no
			// entry is logged and does nothing.
			String method = mReqToMethod.get(reqid);
			mReqToMethod.delete(reqid);
			Log.i(TAG, jsonObj.toString());
			if(method != null && method.equals("getDetail")){
				// The progress dialog is dismissed before the reply is parsed, so it closes even
				// if parsing fails part way.
				handler.sendMessage(GCHelper.removePDialog());
				handleGetDetail(jsonObj);
			}
			if(method != null && method.equals("shareReward")){
				handler.sendMessage(GCHelper.removePDialog());
				handleShareResponse(jsonObj);
			}
			
		}

		@Override
		public void onFailure(int reqid, ErrorObject error) {
			String method = mReqToMethod.get(reqid);
			mReqToMethod.delete(reqid);
			handler.sendMessage(GCHelper.removePDialog());
			// The two generic codes are checked first, whatever the request was; for other codes
			// only the specific cases below show a message, and any remaining code is dropped
			// silently.
			if(error.getErrorCode().equals("bo0001")){
				tostPrompt = Toast.makeText(MyChksDetailActivity.this, "Server sent invalid output", Toast.LENGTH_SHORT);
				tostPrompt.show();
			}else if(error.getErrorCode().equals("co0001")){
				tostPrompt = Toast.makeText(MyChksDetailActivity.this, "Something went wrong! Please try later.", Toast.LENGTH_SHORT);
				tostPrompt.show();
			}else if(method != null && method.equals("getDetail")){
				// The "no options" toast appears only when the check offset is 0: offset 0 with
				// NO_DATA shows it, and a nonzero offset shows nothing.
				if(error.getErrorCode().equals("NO_DATA") && GcChecksObject.getChkOffset() == 0){
					tostPrompt = Toast.makeText(MyChksDetailActivity.this, "Sorry, no redemption options.", Toast.LENGTH_SHORT);
					tostPrompt.show();
				}
			}else if(method != null && method.equals("shareReward")){
				if(error.getErrorCode().equals("NO_POINTS")){
					tostPrompt = Toast.makeText(MyChksDetailActivity.this, "Sorry, no points awarded.", Toast.LENGTH_SHORT);
					tostPrompt.show();
					Log.e(TAG, "NO_POINTS: Sorry, no points awarded.");
				}
			}
		}
		
	};
	
	/**
	 * Called for each finished image download. The image is converted to a rounded copy, with a
	 * null result turned into "", then stored on ChkRedemption and pushed to the adapter.
	 */
	private GCHandler mDownManHandler = new GCHandler(){

		@Override
		public void onDownload(String imagePath, int reqId) {
			String r_imagePath = ImageHandler.getRoundedImagePath(imagePath, MyChksDetailActivity.this);
			if(r_imagePath == null) r_imagePath = ""; 
			ChkRedemption.setImagePath(r_imagePath);
			adapter.updateAndRefresh(r_imagePath);
		}
		
	};
	
	
	/**
	 * Matches the clicked view by identity. The voucher close button is null-checked because it
	 * lives in the popup layout, not in the activity layout.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		
		public void onClick(View v) {
			
			if(imgVwBack.equals(v)){
				onBack();
			}else if(imgVwRedeem.equals(v)){
				onRedeem();
			}else if(imgVwScan.equals(v)){
				onScan();
			}else if(imgVwVouchClose != null && imgVwVouchClose.equals(v)){
				onVouchClose();
			}else if(imgVwTwit.equals(v)){
				onTweetClick();
			}else if(imgVwFb.equals(v)){
				onFbClick();
			}
			else{
				Log.e(TAG, "Unhandled Click Event");
			}
			
		}
	};
	
	/**
	 * The Gallery calls this whenever the centred item changes, including the first item after
	 * data arrives; arg2 is the adapter position.
	 */
	private AdapterView.OnItemSelectedListener currentViewListener = new AdapterView.OnItemSelectedListener(){

		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			ChkRedemption redem = (ChkRedemption) adapter.getItem(arg2);
			hasCoupon = redem.isCouponCode();
			if(hasCoupon){
				currentHead = redem.getHeadline();
				currentCode = redem.getTypeText();
			}
			redemView();
			
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
		
	};
	
	/**
	 * Switches the redeem image and rewrites the voucher texts when a coupon is available; the
	 * popup itself opens only from onRedeem.
	 */
	public void redemView(){
		if(hasCoupon){
			imgVwRedeem.setImageResource(R.drawable.redeem_button);
			createVoucher();
		}else{
			imgVwRedeem.setImageResource(R.drawable.redeem_dis);
		}
	}
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		BugSenseHandler.initAndStartSession(MyChksDetailActivity.this, "YOUR_BUGSENSE_API_KEY");
		
		
		setContentView(R.layout.my_chks_detail);   
		this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

		prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		// The defaults "-1" and "no_id" mean no stored login. LoginActivity is then started, but
		// this activity is not finished and carries on with its setup.
		userId = prefs.getString("id", "-1");
		token = prefs.getString("MAC", "no_id");
		
		if (userId == null || token == null || userId.equals("-1") || token.equals("no_id")){
			Intent intent = new Intent(MyChksDetailActivity.this, LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
		
		galDetailList = (Gallery)findViewById(R.id.chks_icon);
		galDetailList.setOnItemSelectedListener(currentViewListener);
		adapter = new MyChksDetailAdapter(this);
		galDetailList.setAdapter(adapter);
		galDetailList.setSpacing(VIEW_SPACING);
		// Read after the adapter is attached; "no_fb" is the default when no Facebook id is
		// stored.
		this.fbId = prefs.getString("fb_id", "no_fb");
		
		Typeface tf = ((MiraLorApp) getApplicationContext()).getTypeface();
		
		txtVwTitle = (TextView) findViewById(R.id.menu_name);
		txtVwTitle.setTypeface(tf);
		txtVwTitle.setText(MY_CHK);
		
		
		imgVwBadge = (ImageView) findViewById(R.id.champ_icon);
		txtVwBadge = (TextView) findViewById(R.id.champ);
		txtVwBadge.setTypeface(tf);
		txtVwNext = (TextView) findViewById(R.id.champ_txt);
		txtVwNext.setTypeface(tf);
		
		imgVwShare = (ImageView) findViewById(R.id.spread);
		
		imgVwFb = (ImageView) findViewById(R.id.fb);
		imgVwFb.setOnClickListener(listener);
		
		
		imgVwTwit = (ImageView) findViewById(R.id.twit);
		imgVwTwit.setOnClickListener(listener);
		
		imgVwBack = (ImageView)findViewById(R.id.back);
		imgVwBack.setOnClickListener(listener);
		
		imgVwScan = (ImageView)findViewById(R.id.scan);
		imgVwScan.setOnClickListener(listener);
		
		imgVwRedeem = (ImageView)findViewById(R.id.redeem);
		imgVwRedeem.setOnClickListener(listener);
		
		facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
		
		imgVwLocate = (ImageView)findViewById(R.id.locate);
		
		hasCoupon = false;
		
		// The voucher layout is inflated once and wrapped in a focusable PopupWindow, which the
		// last constructor argument sets; createVoucher later edits this same view.
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.voucher, (ViewGroup)findViewById(R.id.v_root));
		
		imgVwVouchClose = (ImageView)view.findViewById(R.id.back_vouch);
		imgVwVouchClose.setOnClickListener(listener);
		
		adVoucher = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		
		// Both objects come from static getters and are shared. This screen only receives their
		// callbacks after onStart registers it.
		mClient = GCHttpClient.getClient();
		mDownMan = DownloadManager.getDownloadManager();
		
		// Create WebView
		commentLayout = (LinearLayout) findViewById(R.id.web_view_parent);
		// Kept so MyChromeClient can drive the window progress bar enabled above with
		// setFeatureInt.
		fbCommentActivityRef = this;
		fbComWebView = new WebView(this);
		fbComWebView.setLayoutParams(getLayoutParams());
		fbComWebView.setWebViewClient(new FaceBookClient());
		fbComWebView.setWebChromeClient(new MyChromeClient());
		// JavaScript and multiple windows are enabled so that windows opened by the comments
		// page's script reach MyChromeClient.onCreateWindow instead of being dropped.
		fbComWebView.getSettings().setJavaScriptEnabled(true);
		fbComWebView.getSettings().setAppCacheEnabled(true);
		fbComWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		fbComWebView.getSettings().setSupportMultipleWindows(true);
		fbComWebView.getSettings().setSupportZoom(true);
	    fbComWebView.getSettings().setBuiltInZoomControls(true);
		commentLayout.addView(fbComWebView);
		session = Session.getActiveSession();
	}
	
	private String getFacebookCommentUrl(String facebookUserID) {
        return "https://www.facebook.com/plugins/comments.php?href="
                + URLEncoder.encode(fbCommentUrl) + "&mobile=1";
    }
	

	@Override
	public void onBackPressed() {
		// Two children means the comment view plus one popup view, so Back closes the popup and
		// shows the comments again instead of leaving the screen.
		if (childView != null && commentLayout.getChildCount() == 2) {
            childView.stopLoading();
            commentLayout.removeViewAt(commentLayout.getChildCount() - 1);
            if (fbComWebView.getVisibility() == View.GONE) {
                fbComWebView.setVisibility(View.VISIBLE);
            }
        } else {
        	onBack();
        }
	}

	private LinearLayout.LayoutParams getLayoutParams() {
        return new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    }



	/**
	 * Opens the scan screen on top without finishing this one.
	 */
	private void onScan(){
		Intent intent = new Intent(MyChksDetailActivity.this,GetChkdActivity.class);
		intent.putExtra("PARENT", 2);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);  
	}
	
	@Override
	public void onStart(){
		super.onStart();
		// Resets the inherited request counter. Offer id and type are read on every start, so a
		// value stored while this screen was stopped is picked up.
		sReqId = 0;
		offerid = prefs.getInt("OFFER_ID",-1);
		type = prefs.getString("TYPE", "");
		setProgressDialog();
		try {
			// Both handlers must be registered before callGetDetail posts, or the reply would have
			// nowhere to go; a registration error skips the request entirely.
			mClient.register(REQUEST_CODE_MY_CHKS_DETAIL, mResponseHandler);
			mDownMan.register(REQUEST_CODE_MY_CHKS_DETAIL, mDownManHandler);
			callGetDetail();
		} catch (GCException e) {
			Log.e(TAG, "regError: Unknown Registration Error.");
		}
	}
	
	
	@Override
	public void onStop(){
		// Unregisters from the shared client and download manager and empties the gallery; the
		// next onStart fetches everything again.
		mClient.unRegister(REQUEST_CODE_MY_CHKS_DETAIL);
		mDownMan.unregister(REQUEST_CODE_MY_CHKS_DETAIL, mDownManHandler);
		adapter.clearAdapter();
		System.gc();
		Runtime.getRuntime().gc();
		BugSenseHandler.closeSession(MyChksDetailActivity.this);
		super.onStop();
	}
	
	private void onVouchClose(){
		if(adVoucher != null){
			adVoucher.dismiss();
		}
	}
	
	/**
	 * Shows the voucher centred in the window, anchored through the redeem view, and only when the
	 * selected item has a coupon.
	 */
	private void onRedeem(){
		if(adVoucher != null && hasCoupon){
			adVoucher.showAtLocation(imgVwRedeem, Gravity.CENTER, 0, 0);
		}
	}
	
	private void onBack(){
		// Clears the stored offer id and type, each with its own synchronous commit, so the next
		// detail screen does not reload this offer.
		prefs.edit().putInt("OFFER_ID", -1).commit();
		prefs.edit().putString("TYPE", "").commit();
		adapter.clearAdapter();
		System.gc();
		Runtime.getRuntime().gc();
		
		Intent intent = new Intent(MyChksDetailActivity.this, MyChksListActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);  
	}

	
	/**
	 * With stored Twitter credentials the tweet is sent on a worker thread, because network calls
	 * cannot run on the main thread. Without them, the token screen is started for a result and
	 * given the tweet text.
	 */
	private void onTweetClick() {
		
		if (TwitterShareUtil.isAuthenticated(prefs)) {
			
			//send the tweet here using the auth token and secret key and return result using handler
			Thread t = new Thread() {
				public void run() {
					Bundle bundle = new Bundle();
					Message msg = new Message();
					try {
						TwitterShareUtil.sendTweet(prefs, twShareData);
						bundle.putString(TWITTER_CALLBACK, TWITTER_CALLBACK_ON_SUCCESS);
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						Log.i(TAG, e.toString());
						bundle.putString(TWITTER_CALLBACK, TWITTER_CALLBACK_ON_FAILURE);
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					}
					
				
				}
			};
			t.start();
			
		} else {
			
			Intent i = new Intent(this.getApplicationContext(),
					PrepareRequestTokenActivity.class);
			i.putExtra("tweet_msg", twShareData);
			startActivityForResult(i, TWITTER_REQUEST_CODE);
		}
	}

	/**
	 * Reports a share on facebook or twitter to the server to get reward points.
	 */
	private void callShareAPI(SHARED_ON sharedOn) {
		
		String shareType;
		String typeId;
		if(sharedOn == SHARED_ON.FACEBOOK){
			shareType = "facebook";
			typeId = fbId;
		}else{
			shareType = "twitter";
			typeId = prefs.getString("twitter_id", "");
		}
		
		RequestParams param = new RequestParams();
		param.put("method", "shareReward");
		param.put("id",userId);
		param.put("token", token);
		param.put("type", shareType);
		param.put("offer_id", Integer.toString(offerid));
		param.put("type_id",typeId);
		Log.i(TAG, "Called shareReward api for "+ shareType +" with id: " + typeId);
		param.put("brand_id",brandId);
		
		// The id is mapped to "shareReward" before posting so mResponseHandler can route the reply
		// to handleShareResponse.
		int reqid = getNextReqId();
		mReqToMethod.put(reqid, "shareReward");
		
		mClient.post(REQUEST_CODE_MY_CHKS_DETAIL, reqid, REQUEST_URL, param);
		handler.sendMessage(GCHelper.showPDialog());
	}



	/**
	 * The Twitter branch compares resultCode, not requestCode, with 111, so it runs when the token
	 * screen finishes with that result. Reauthorization results, and any other result while
	 * authFbReq is set, go to the active Facebook session.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (resultCode == TWITTER_REQUEST_CODE) {
			callShareAPI(SHARED_ON.TWITTER);
		}else if(requestCode == REAUTH_ACTIVITY_CODE){
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		}else if(authFbReq){
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode,
                    data);
		}
		

	}

	/**
	 * Builds a fresh ProgressDialog on every call; callGetDetail calls it again after onStart has
	 * already done so.
	 */
	@Override
	void setProgressDialog() {
		prgDialog = new ProgressDialog(this);
	}
	
	/**
	 * Requests the offer details; for example, offerid 42 is sent as type_id "42", and -1 is sent
	 * when nothing was stored.
	 */
	public void callGetDetail(){
		RequestParams param = new RequestParams();
		param.put("method", "getDetail");
		param.put("type",type);
		param.put("type_id",Integer.toString(offerid));
		Log.i(TAG, "Offer id: " + offerid);
		param.put("token",token);
		param.put("id",userId);
		int reqid = getNextReqId();
		mReqToMethod.put(reqid, "getDetail");
		mClient.post(REQUEST_CODE_MY_CHKS_DETAIL, reqid, REQUEST_URL, param);
		setProgressDialog();
		handler.sendMessage(GCHelper.showPDialog());
	}
	
	/**
	 * Fields are read in order, and a missing key throws at that point, leaving later fields unset
	 * while views already made visible stay shown.
	 */
	public void handleGetDetail(JSONObject jsonObj){
		try {
			type = jsonObj.getString("type");
			brandName = jsonObj.getString("brand_name");
			brandId = jsonObj.getString("brand_id");
			offerImg = jsonObj.getString("offer_image");
			offerImg = offerImg.replaceAll("\\\\","");
			userCategory = jsonObj.getString("user_category");
			imgVwScan.setVisibility(View.VISIBLE);
			imgVwRedeem.setVisibility(View.VISIBLE);
			imgVwLocate.setVisibility(View.VISIBLE);
			
			if(!GCHelper.isNullEmpty(userCategory)){
				txtVwBadge.setText(userCategory);
				txtVwBadge.setVisibility(View.VISIBLE);
			}
			
			// Must run after userCategory is assigned above, because it reads that field.
			getBadgeIcon();
			nextCategory = jsonObj.getString("next_category");
			if(!GCHelper.isNullEmpty(nextCategory)){
				txtVwNext.setText(nextCategory);
				txtVwNext.setVisibility(View.VISIBLE);
			
			}
			// The next-category text is made visible even when nextCategory is empty.
			txtVwNext.setVisibility(View.VISIBLE);
			imgVwShare.setVisibility(View.VISIBLE);
			imgVwFb.setVisibility(View.VISIBLE);
			imgVwTwit.setVisibility(View.VISIBLE);
			fbCommentUrl = jsonObj.getString("fb_comment_url");
			// Loaded only after fbCommentUrl is assigned, since the URL is built from that field.
			fbComWebView.loadUrl(getFacebookCommentUrl(""));
			disclaimTxt = jsonObj.getString("disclaimer_text");
			twitUrl = jsonObj.getString("twitter_url");
			twShareData = jsonObj.getString("twitter_post");
			// fbPost catches its own errors, but a missing "facebook" key throws here and skips
			// createRedemption.
			fbPost(jsonObj.getJSONObject("facebook"));
			createRedemption(jsonObj.getJSONArray("redemptions"));
		} catch (JSONException e) {
			Log.e(TAG, "JSON Exception: " + e.getMessage());
		}
	}
	
	/**
	 * A category that matches none of the five names keeps the view's previous image but is still
	 * made visible.
	 */
	private void getBadgeIcon(){
		
		if(GCHelper.isNullEmpty(userCategory)){
			imgVwBadge.setVisibility(View.INVISIBLE);
		}
		else{
		
			if(userCategory.equals(USER_CATEGORY_CHAMP)){
				imgVwBadge.setImageResource(R.drawable.champ);
			}else if(userCategory.equals(USER_CATEGORY_PRES)){
				imgVwBadge.setImageResource(R.drawable.pres);
			}else if(userCategory.equals(USER_CATEGORY_AMBAS)){
				imgVwBadge.setImageResource(R.drawable.ambas);
			}else if(userCategory.equals(USER_CATEGORY_STAR)){
				imgVwBadge.setImageResource(R.drawable.star);
			}else if(userCategory.equals(USER_CATEGORY_NEW)){
				imgVwBadge.setImageResource(R.drawable.newbie);
			}
		
			imgVwBadge.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Each record has its own catch, so one bad record is skipped and the rest are still added;
	 * headShare is taken from index 0 only.
	 */
	private void createRedemption(JSONArray array){
		for(int i=0; i<array.length(); i++){
			try {
				JSONObject record = array.getJSONObject(i);
				if(i == 0){ headShare = record.getString("headline"); }
				addRedemption(record);
			} catch (JSONException e) {
				Log.e(TAG, "JSON exception: " + e.getMessage());
			}
		}
	}
	
	/**
	 * Builds one gallery item from the record plus the brand and type of the reply, then requests
	 * offerImg for it. Every record downloads the same image under its own request id.
	 */
	private void addRedemption(JSONObject record){
		try {
			String headline = record.getString("headline");
			String typeAvail = record.getString("type_available");
			String typeText = record.getString("type_text");
			// org.json accepts either a JSON boolean or the strings "true"/"false" here.
			Boolean coupon = record.getBoolean("hasCoupon");
			ChkRedemption redeem = new ChkRedemption(brandId, brandName, headline, type, typeText, typeAvail, coupon);
			adapter.addRedemption(redeem);
			int reqid = getNextReqId();
			mReqToUi.put(reqid,ChkRedemption.class.getName());
			mDownMan.getImage(offerImg, REQUEST_CODE_MY_CHKS_DETAIL, reqid);
		} catch (JSONException e) {
			Log.e(TAG,"JSON Exception: " + e.getMessage());
		}
	}
	
	
	
	private void fbPost(JSONObject jsonObj){
		try {
			fbPostLink = jsonObj.getString("link");
			fbPostName = jsonObj.getString("name");
			fbPostMsg = jsonObj.getString("message");
			fbPostCaption = jsonObj.getString("caption");
			fbPostDesc = jsonObj.getString("description");
			fbPostPic = jsonObj.getString("picture");
		} catch (JSONException e) {
			Log.e(TAG, "JSON Exception: " + e.getMessage());
		}
		
	}
	
	/**
	 * The code text is split on ":". When there are exactly two parts, the first becomes the
	 * caption and the second, without its first character, becomes the code: "Code: AB12" gives
	 * "Code" and "AB12". Any other number of parts leaves the headline and code views unchanged.
	 */
	private void createVoucher(){
		if(view != null){
			TextView headline = (TextView)view.findViewById(R.id.voucher_head);
			TextView codeCap = (TextView)view.findViewById(R.id.voucher_code_caption);
			TextView code = (TextView)view.findViewById(R.id.voucher_code);
			TextView text = (TextView)view.findViewById(R.id.voucher_txt);
			TextView disclaim = (TextView)view.findViewById(R.id.voucher_dis);
			String [] codeParts = currentCode.split(":");
			
			if(codeParts.length == 2){
				headline.setText(currentHead);
				codeCap.setText(codeParts[0]);
				Log.i(TAG, "caption: " + codeParts[0] + ":");
				code.setText(codeParts[1].substring(1));
				Log.i(TAG, "code: " + codeParts[1]);
			}
			text.setText("To avail this offer: Present this code at "+ brandName +" while placing order");
			disclaim.setText(disclaimTxt);
		}
	}
	
	
	
	/**
	 * Both branches post through the feed dialog; an open session is first attached to the
	 * Facebook object.
	 */
	private void onFbClick() {
        session = Session.getActiveSession();
        if (session != null && session.isOpened()) {
            facebook.setSession(session);
            	postOnFacebook();
        } else {
           postOnFacebook();
        }
    }
    

    /**
     * Returns true when every permission in PUBLISH_PERMISSION is already granted. Otherwise it
     * starts a reauthorization under REAUTH_ACTIVITY_CODE, registers status so the click is
     * retried, and returns false. It needs a non-null session.
     */
    public boolean checkForPublish() {

        boolean added = true;

        if (!isSubsetOf(Arrays.asList(PUBLISH_PERMISSION), session
                .getPermissions())) {
            pendingPublishReauthorization = true;
            session.addCallback(status);
            Session.ReauthorizeRequest reauthRequest = new Session.ReauthorizeRequest(
                    this, Arrays.asList(PUBLISH_PERMISSION))
                    .setRequestCode(REAUTH_ACTIVITY_CODE);
            session.reauthorizeForPublish(reauthRequest);
            added = false;
        }

        return added;
    }
    
    /**
     * Retries the Facebook click once the token update finishes; each flag is cleared before the
     * retry so the same update cannot trigger it twice.
     */
    private Session.StatusCallback status = new Session.StatusCallback() {

        public void call(Session session, SessionState state,
                Exception exception) {
            if (pendingPublishReauthorization
                    && state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
                pendingPublishReauthorization = false;
                onFbClick();
            }else if(authFbReq && state.equals(SessionState.OPENED_TOKEN_UPDATED)){
            	authFbReq = false;
            	onFbClick();
            }
        }
    };
	
	
	
	/**
	 * Fields are null until details load. The name line joins brand and first headline, for
	 * example "Brand : 20% off".
	 */
	public void postOnFacebook() {
		pendingPublishReauthorization = false;
		if (session != null) {
			Log.i(TAG, "Token: " + session.getExpirationDate());
		}
		Bundle parameters = new Bundle();
		parameters.putString("message", fbPostMsg);
		parameters.putString("link", fbPostLink);
		parameters.putString("name", brandName + " : " + headShare);
		parameters.putString("description", fbPostDesc);
		parameters.putString("picture", fbPostPic);
		facebook.dialog(MyChksDetailActivity.this, "feed", parameters,
				new Facebook.DialogListener() {
					// The login type is read once, when the listener is created, and is used by
					// all four callbacks.
					String loginType = prefs.getString("login_type", "default_login");
					public void onComplete(Bundle values) {
						final String postId = values.getString("post_id");
						// The share is reported only when the dialog returns a post_id.
						if (postId != null) {
							callShareAPI(SHARED_ON.FACEBOOK);
							
						}

						// For users who did not log in with Facebook, the session is closed and
						// its token cleared after every outcome, so the Facebook login does not
						// persist; the other callbacks do the same.
						if (loginType != null && !loginType.equals("fb")) {
							Session session = Session.getActiveSession();
							if (session != null && session.isOpened()) {
								session.closeAndClearTokenInformation();
							}
						}
					}

					public void onCancel() {

						if (loginType != null && !loginType.equals("fb")) {
							Session session = Session.getActiveSession();
							if (session != null && session.isOpened()) {
								session.closeAndClearTokenInformation();
							}
						}
					}

					public void onFacebookError(FacebookError e) {

						tostPrompt = Toast
								.makeText(
										MyChksDetailActivity.this,
										"Something went wrong with facebook. Please try later.",
										Toast.LENGTH_SHORT);
						tostPrompt.show();

						if (loginType != null && !loginType.equals("fb")) {
							Session session = Session.getActiveSession();
							if (session != null && session.isOpened()) {
								session.closeAndClearTokenInformation();
							}
						}
					}

					public void onError(DialogError e) {

						tostPrompt = Toast.makeText(
								MyChksDetailActivity.this,
								"Something went wrong. Please try later.",
								Toast.LENGTH_SHORT);
						tostPrompt.show();

						if (loginType != null && !loginType.equals("fb")) {
							Session session = Session.getActiveSession();
							if (session != null && session.isOpened()) {
								session.closeAndClearTokenInformation();
							}
						}
					}
				});

	}

	    
    /**
     * Stops at the first element missing from superset; an empty subset returns true. For example,
     * {"publish_stream"} against {"email"} returns false.
     */
    private boolean isSubsetOf(Collection<String> subset,
            Collection<String> superset) {
        boolean ret = true;
        for (String string : subset) {
            if (!superset.contains(string)) {
                ret = false;
                break;
            }
        }
        return ret;
    }
	
	
	/**
	 * Shows the points string from the reply in a one-button dialog; when "points" is missing, the
	 * error is only logged.
	 */
	public void handleShareResponse(JSONObject obj){
		try {
			String points = obj.getString("points");
			AlertDialog dialog = new AlertDialog.Builder(MyChksDetailActivity.this).setTitle("Rewards")
			.setMessage("You have been rewarded " + points + " CHKs.")
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.create();
			dialog.show();
		} catch (JSONException e) {
			Log.e(TAG, "JSON Error: " + e.getMessage());
		}
		
	}
	
    /**
     * Returning false lets the WebView load every URL itself; the URL is only logged.
     */
    private class FaceBookClient extends WebViewClient { 
        
    	public boolean shouldOverrideUrlLoading(WebView view, String url) { 
      		     
    		Log.i("REQUEST URL",url); 
          	return false; 
       } 
    }
    
    /**
     * Moves script-opened windows into a child WebView placed inside commentLayout.
     */
    final class MyChromeClient extends WebChromeClient {

  	   @Override
  	   public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture,
  	           Message resultMsg) {
  	       // The new view gets the same client types, so any window it opens in turn is handled
  	       // here as well.
  	       childView = new WebView(MyChksDetailActivity.this);
  	       childView.getSettings().setJavaScriptEnabled(true);
  	       childView.getSettings().setSupportZoom(true);
  	       childView.getSettings().setBuiltInZoomControls(true);
  	       childView.setWebViewClient(new FaceBookClient());
  	       childView.setWebChromeClient(new MyChromeClient());
  	       commentLayout.addView(childView);
  	       childView.requestFocus();
  	       fbComWebView.setVisibility(View.GONE);
  	       // The transport hands the new view to the engine, and sendToTarget completes the window
  	       // request; returning true reports that a window was created.
  	       WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
  	       transport.setWebView(childView);
  	       resultMsg.sendToTarget();
  	       return true;
  	   }

 	   /**
 	    * For example, 37 on the WebView's 0 to 100 scale becomes 3700 of the window's 10000.
 	    */
 	   @Override
 	   public void onProgressChanged(WebView view, int newProgress) {
 	        // Activities and WebViews measure progress with different scales.
 	        // The progress meter will automatically disappear when we reach 100%
 	        fbCommentActivityRef.setProgress(newProgress * 100);
 	   }

  	   /**
  	    * Assumes the popup is the last child of commentLayout; it removes that child and shows the
  	    * comment view again.
  	    */
  	   @Override
  	   public void onCloseWindow(WebView window) {
  	       commentLayout.removeViewAt(commentLayout.getChildCount() - 1);
  	       childView = null;
  	       fbComWebView.setVisibility(View.VISIBLE);
  	       fbComWebView.requestFocus();
  	   }
  	}


}
