/*
 * Home screen that requires a saved login, then shows navigation tiles, the saved address and a
 * collapsible notifications list. onCreate reads name, session token and id from shared
 * preferences, and opens the login screen if any is missing. Each network call is posted through
 * the shared GCHttpClient under the home activity id, and its request id is stored in mReqToMethod
 * with a method name. mResponseHandler uses that name to route each reply to the notification page
 * handler, the unread-count handler or the logout path. The response handler and the image handler
 * mGCHandler are registered in onStart and unregistered in onStop. The paging offset
 * NOTIFICATIONS_ACHIEVED and the unread counter are shared by the fetch, response and reset
 * methods.
 */
package com.miralor.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;
import com.facebook.Session;
import com.miralor.MiraLorApp;
import com.miralor.R;
import com.miralor.adapters.NotifListAdapter;
import com.miralor.api.MiraLorAPIUrls;
import com.miralor.client.GCHttpClient;
import com.miralor.client.GcApiResponseHandler;
import com.miralor.dm.DownloadManager;
import com.miralor.dm.GCHandler;
import com.miralor.exceptions.ErrorObject;
import com.miralor.exceptions.GCException;
import com.miralor.util.GCHelper;
import com.miralor.util.GcBitmapObjects;
import com.miralor.util.GcChecksObject;
import com.miralor.util.GcConstants;
import com.loopj.android.http.RequestParams;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends GCActivity {
	
	/**
	 * Set in onPause and cleared after each unread-count reply. It is true only for the first
	 * reply after coming back from the background, and only then can new unread items reset the
	 * list.
	 */
	private boolean appCameFromBGForNotif;
	private ImageView imgVwNotifHead;
	private SharedPreferences prefs;
	private ImageView imgVwLoc, imgVwGetChkd, imgVwMyChk, imgVwBrowse, imgVwOffer, imgVwLogout, imgVwSet, imgVwLoadMore;
	private GCHttpClient mClient;
	private TextView txtVwNotifHead, txtVwLocTxt, txtVwLocTxtCen, txtVwOpenlist;	
	private String mSession, mName, mId;
	private String mAddress;
	private DownloadManager mDownloadManager;
	private ListView lstVwNotif;
	private Button btListMin;
	private static final int NUMBER_OF_VISIBLE_ROWS = 5;	
	
	protected static final String TAG = "HomeActivity.class";
	private static final String NOT_LOGGED_IN = "Please login..",
								LOGGED_IN_MSG = "Logged in with a saved session";
	private static final int NIL = 0;
	
	/**
	 * Server's unread total, lowered by the size of each page loaded. For example, 12 unread and a
	 * page of 10 leaves 2 on the header badge.
	 */
	private int UNREAD_NOTIFICATIONS;
	
	/**
	 * Handles the getUnreadNotifications reply. It puts total_record on the badge when above zero,
	 * blanks the badge otherwise, and passes the count to the adapter either way.
	 */
	private void onUnreadNotiResponse(JSONObject json) {
		try {
			UNREAD_NOTIFICATIONS = json.getInt("total_record");
			if(UNREAD_NOTIFICATIONS > NIL) {
				txtVwOpenlist.setText("" + UNREAD_NOTIFICATIONS);
				// Rows already loaded are dropped so the next open fetches from offset zero and
				// the new items are not appended after old rows.
				if(appCameFromBGForNotif) {
					discardPrevNotifs();
				}
			}
			else {
				txtVwOpenlist.setText("");
			}
			adapter.setUnreadCount(UNREAD_NOTIFICATIONS);
			appCameFromBGForNotif = false;
		} catch(JSONException je) {
			
		}
	}

	/**
	 * Resets the paging offset and the adapter rows together. The next onClickLoadMore then
	 * requests offset 0.
	 */
	private void discardPrevNotifs() {
		NOTIFICATIONS_ACHIEVED = NIL;
		adapter.discardPrevNotifs();
	}

	private void gotoLoginScreen() {
		Intent i = new Intent(HomeActivity.this, LoginActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    BugSenseHandler.initAndStartSession(HomeActivity.this, "YOUR_BUGSENSE_API_KEY"); 
	    
		setContentView(R.layout.home);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());   
		
		mName = prefs.getString("name", "");
		
		// Without a saved login, the login screen opens once and this screen closes, since login
		// opens a new one.
		if(mName == null || mName.equals("")) {
			gotoLoginScreen();
			finish();
			return;
		}
		
		assignViewsRegardingNotif();
		
		imgVwLoc = (ImageView) findViewById(R.id.loc);
		
		Typeface tf = ((MiraLorApp)getApplicationContext()).getTypeface();
		
		txtVwNotifHead = (TextView) findViewById(R.id.list_head_txt);
		txtVwNotifHead.setTypeface(tf);
		txtVwNotifHead.setText(mName);
		
		txtVwLocTxt = (TextView) findViewById(R.id.locTxt);
		txtVwLocTxt.setTypeface(tf);
		
		txtVwLocTxtCen = (TextView) findViewById(R.id.locTxt_center);
		txtVwLocTxtCen.setTypeface(tf);
		
		imgVwGetChkd = (ImageView) findViewById(R.id.getChkd_logo);
		imgVwGetChkd.setOnClickListener(listener);
		
		imgVwMyChk = (ImageView) findViewById(R.id.myChk_logo);
		imgVwMyChk.setOnClickListener(listener);
		
		imgVwBrowse = (ImageView) findViewById(R.id.browse_logo);
		imgVwBrowse.setOnClickListener(listener);
		
		imgVwOffer = (ImageView) findViewById(R.id.offers_logo);
		imgVwOffer.setOnClickListener(listener);
		
		imgVwLogout = (ImageView) findViewById(R.id.logout);
		imgVwLogout.setOnClickListener(listener);
		
		imgVwSet = (ImageView) findViewById(R.id.setting);
		imgVwSet.setOnClickListener(listener);
		
		mClient = GCHttpClient.getClient();
		
		mDownloadManager = DownloadManager.getDownloadManager();
		
		// "no_id" is the logged-out marker, the same value clearData writes. The stored value is
		// sent as "token" in every request.
		mSession = prefs.getString("MAC", "no_id");
		
		if(mSession == null || mSession.equals("no_id")) {
			Log.v(TAG, NOT_LOGGED_IN);
			gotoLoginScreen();
			finish();
			return;
		} else {
			Log.v(TAG, LOGGED_IN_MSG);
		}
				
		// "-1" is the logged-out id, also written by clearData.
		mId = prefs.getString("id", "-1");
		if(mId == null || mId.equals("-1")) {
			gotoLoginScreen();
			finish();
			return;
		}
		
		// A missing address hides both the centred text and the location icon. An address with a
		// line break goes to the multi-line view and hides the centred one. A single-line address
		// fills the centred view.
		mAddress = prefs.getString("address", "unavailable");
		if(mAddress == null || mAddress.equals("unavailable")) {
			txtVwLocTxtCen.setVisibility(View.GONE);
			imgVwLoc.setVisibility(View.GONE);
		} else {
			if(mAddress.contains("\n")) {
				txtVwLocTxt.setText(mAddress);
				txtVwLocTxtCen.setVisibility(View.GONE);
				txtVwLocTxt.setVisibility(View.VISIBLE);
			}
			else 
				txtVwLocTxtCen.setText(mAddress);
		}
	}
	
	private ProgressBar progBarNotiHeader;
	/**
	 * Field initializers run before onCreate, so the setOnClickListener calls there get a non-null
	 * listener. Dispatch compares the clicked view with each stored view in turn.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(imgVwNotifHead.equals(v)) {
				onOpenList();
			} else if(btListMin.equals(v)) {
				onListMin();
			} else if(imgVwGetChkd.equals(v)) {
				onGetChkd();
			} else if(imgVwMyChk.equals(v)) {
				onMyChks();
			} else if(imgVwBrowse.equals(v)) {
				onBrowse();
			} else if(imgVwOffer.equals(v)) {
				onOffer();
			} else if(imgVwLogout.equals(v)) {
				onLogout();
			} else if(imgVwSet.equals(v)) {
				onSet();
			} else if(imgVwLoadMore.equals(v)) {
				onClickLoadMore(false);
			} else {
				Log.e(TAG, "Unhandled Click Event");			
			}
		}
	};

	private NotifListAdapter adapter;

	/**
	 * The list starts collapsed: list and load-more footer gone, minimise button invisible, badge
	 * empty. The adapter starts with null data.
	 */
	private void assignViewsRegardingNotif() {
		progBarNotiHeader = (ProgressBar) findViewById(R.id.prog_anim_notif_header);
		progBarNotiHeader.setVisibility(View.GONE);
		
		lstVwNotif = (ListView) findViewById(R.id.list);
		
		adapter = new NotifListAdapter(this, null);
		
		lstVwNotif.setAdapter( adapter );
		
		lstVwNotif.setVisibility(View.GONE);
		
		imgVwNotifHead = (ImageView) findViewById(R.id.list_head_img);
		
		txtVwOpenlist = (TextView) findViewById(R.id.list_head_exp);
		txtVwOpenlist.setText("");
		imgVwNotifHead.setOnClickListener(listener);

		btListMin = (Button) findViewById(R.id.list_head_control);
		btListMin.setOnClickListener(listener);
		btListMin.setVisibility(View.INVISIBLE);
		
		imgVwLoadMore = (ImageView) findViewById(R.id.foot);
		imgVwLoadMore.setVisibility(View.GONE);
		imgVwLoadMore.setOnClickListener(listener);
	}

	/**
	 * Yes shows the progress dialog and posts logout with the stored id and token. Mapping the
	 * request to "logout" makes both onSuccess and onFailure clear local data and open the login
	 * screen.
	 */
	protected void onLogout() {
		AlertDialog alert = new AlertDialog.Builder(this)
		.setMessage("Do you want to log out...")
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				handler.sendMessage(GCHelper.showPDialog());	
				RequestParams rp = new RequestParams();
				rp.put("method", "logout");
				
				String mac = prefs.getString("MAC", "no_id");
				String id = prefs.getString("id", "-1");
				
				rp.put("id", id);
				rp.put("token", mac);	
				int reqId = getNextReqId();
				mReqToMethod.put(reqId, "logout");
				
				mClient.post(GcConstants.ActivityIDs.HOME_ACTIVITY_ID, reqId, MiraLorAPIUrls.BASE_API_URL, rp);
			}
		})
		.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		})
		.create();
		
		alert.show();
	}

	protected void onSet() {
		Intent i = new Intent(HomeActivity.this, SettingsActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	protected void onOffer() {
		Intent i = new Intent(HomeActivity.this, OfferActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	protected void onBrowse() {
		Intent i = new Intent(HomeActivity.this, BrowseActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	protected void onMyChks() {
		Intent i = new Intent(HomeActivity.this, MyChksListActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	protected void onGetChkd() {
		Intent i = new Intent(HomeActivity.this, GetChkdActivity.class);
		i.putExtra("PARENT", 1);//from HomeActivity
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * Reverse of actuallyOpenList, which shows the badge again and restores the closed header
	 * background.
	 */
	protected void onListMin() {
		lstVwNotif.setVisibility(View.GONE);
		imgVwLoadMore.setVisibility(View.GONE);
		btListMin.setVisibility(View.INVISIBLE);
		txtVwOpenlist.setVisibility(View.VISIBLE);
		imgVwNotifHead.setBackgroundResource(R.drawable.box_top);
		txtVwOpenlist.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The first open with an empty adapter starts loading page one, but the list opens at once.
	 * onNotiApiResponse adjusts the height again when rows arrive.
	 */
	protected void onOpenList() {
		if(adapter.getCount() == 0) {
			onClickLoadMore(false);
		}
		actuallyOpenList();
	}

	private void actuallyOpenList() {
		txtVwOpenlist.setVisibility(View.INVISIBLE);
		imgVwNotifHead.setBackgroundResource(R.drawable.open_box_top);
		
		adjustListViewHeight();
		
		lstVwNotif.setVisibility(View.VISIBLE);
		imgVwLoadMore.setVisibility(View.VISIBLE);
		btListMin.setVisibility(View.VISIBLE);
	}

	/**
	 * With more than five rows the list gets the fixed notif_list_height, so it scrolls; otherwise
	 * it wraps its content. For example, 7 rows gives the fixed height and 4 rows wrap.
	 */
	private void adjustListViewHeight() {
		ViewGroup.LayoutParams p = lstVwNotif.getLayoutParams();
		//convert the dimen measurement in dps to pixels
		if(adapter.getCount() > NUMBER_OF_VISIBLE_ROWS) {
			p.height = (int) getResources().getDimension(R.dimen.notif_list_height);
		} else {
			p.height = ViewGroup.LayoutParams.WRAP_CONTENT; 
		}
		lstVwNotif.setLayoutParams(p);
	}
	
	private void checkForUnreadNotification() {
		RequestParams rp = new RequestParams();
		rp.put("method", "getUnreadNotifications");
		
		String mac = prefs.getString("MAC", "no_id");
		String id = prefs.getString("id", "-1");
		rp.put("token", mac);
		rp.put("id", id);
		
		int reqId = getNextReqId();
		mReqToMethod.put(reqId, "getUnreadNotifications");
		
		mClient.post(GcConstants.ActivityIDs.HOME_ACTIVITY_ID, reqId, MiraLorAPIUrls.BASE_API_URL, rp);
	}

	private final int NUMBER_OF_NOTIFICATIONS = 10;
	private int NOTIFICATIONS_ACHIEVED = 0;
	private static final CharSequence NO_MORE_NOTIFICATIONS_AVAILABLE = "No more notifications";
	private Toast toastForNoNotif;

	/**
	 * Requests the next page: offset is the count already loaded and limit is 10, so after two
	 * full pages offset is 20. The spinner stays until onNotiApiResponse or the getNotifications
	 * failure branch hides it.
	 */
	private void onClickLoadMore(boolean prefetch) {
		txtVwOpenlist.setText("");
		progBarNotiHeader.setVisibility(View.VISIBLE);
		
		RequestParams rp = new RequestParams();
		rp.put("method", "getNotifications");
		
		String mac = prefs.getString("MAC", "no_id");
		String id = prefs.getString("id", "-1");
		
		rp.put("offset", ""+NOTIFICATIONS_ACHIEVED);
		rp.put("limit", NUMBER_OF_NOTIFICATIONS+"");
		rp.put("token", mac);
		rp.put("id", id);
		
		int reqId = getNextReqId();
		mReqToMethod.put(reqId, "getNotifications");
		
		mClient.post(GcConstants.ActivityIDs.HOME_ACTIVITY_ID, reqId, MiraLorAPIUrls.BASE_API_URL, rp);
	}

	/**
	 * "notification" is an object keyed by message-number strings. Each entry becomes a row with
	 * no image yet. The key returned by addData goes to DownloadManager, so the image callback can
	 * fill that row. Rows are sorted after all inserts, and the offset advances by the page size.
	 */
	private void onNotiApiResponse(JSONObject json) {
		progBarNotiHeader.setVisibility(View.GONE);
		
		try {
			JSONObject jo = json.getJSONObject("notification");
			// With 3 unread and a page of 10 the counter becomes -7, which is not above zero, so
			// the badge is blanked.
			UNREAD_NOTIFICATIONS -= jo.length();
			if(jo.length() == 0) {
				// One toast is created and reused, so repeated empty pages show the same toast
				// again.
				if(toastForNoNotif == null)
					toastForNoNotif = Toast.makeText(this, NO_MORE_NOTIFICATIONS_AVAILABLE, Toast.LENGTH_SHORT);
				toastForNoNotif.show();
			}
			
			if(UNREAD_NOTIFICATIONS > NIL) {
				txtVwOpenlist.setText("" + UNREAD_NOTIFICATIONS);
			}
			else {
				txtVwOpenlist.setText("");
			}
					
			Iterator<String> iter = jo.keys();
			while(iter.hasNext()) {
				Integer msgNum = Integer.parseInt(iter.next());
				
				JSONObject k = jo.getJSONObject(msgNum.toString());
				
				String text = k.getString("msg");
				String url = k.getString("brand_photo");
				String brand = k.getString("brand_name");
				int key = adapter.addData(new NotifListAdapter.Data(msgNum, text,
				                null, brand));
				mDownloadManager.getImage(url, GcConstants.ActivityIDs.HOME_ACTIVITY_ID, key);
			}
			
			adapter.sortData();
			adapter.notifyDataSetChanged();

			NOTIFICATIONS_ACHIEVED += jo.length();
			
			adjustListViewHeight();
			
		} catch(JSONException je) {
			
		}
	}
	
	/**
	 * key is the adapter key from addData. Drawable.createFromPath decodes the downloaded file at
	 * imagePath for that row.
	 */
	private GCHandler mGCHandler = new GCHandler() {

		@Override
		public void onDownload(String imagePath, int key) {
		    	adapter.imageArrived(key, Drawable.createFromPath(imagePath) );
		}

	};
	
	@Override
	public void onStop() {
		super.onStop();
		// The progress dialog is cancelled before the handlers are unregistered, so it is not left
		// showing while the screen is stopped.
		if(prgDialog != null && prgDialog.isShowing()) {
    		prgDialog.cancel();
    	}
		mClient.unRegister(GcConstants.ActivityIDs.HOME_ACTIVITY_ID);
		mDownloadManager.unregister(GcConstants.ActivityIDs.HOME_ACTIVITY_ID, mGCHandler);	

		  BugSenseHandler.closeSession(HomeActivity.this);
	}
	
	/**
	 * onSuccess removes the request's map entry before dispatching, so each reply is handled once.
	 * A reply with an unmapped id only dismisses the progress dialog.
	 */
	private GcApiResponseHandler mResponseHandler = new GcApiResponseHandler() {
		@Override
		public void onSuccess(int reqid, JSONObject json) {
			handler.sendMessage(GCHelper.removePDialog());
			String method = mReqToMethod.get(reqid);
			if (method != null) {
			    mReqToMethod.delete(reqid);
			    
			    // Clears data and opens login; this activity itself is not finished here.
			    if (method.equals("logout")) {
				clearData();
				gotoLoginScreen();
			    }
			    if (method.equals("getNotifications"))
				onNotiApiResponse(json);
			    if (method.equals("getUnreadNotifications"))
				onUnreadNotiResponse(json);
			}
		}

		@Override
		public void onFailure(int reqid, ErrorObject error) {
			handler.sendMessage(GCHelper.removePDialog());
			String ERROR_CODE = error.getErrorCode();
			// SESSION_EXPIRE on any request logs out locally and skips the map lookup. Other
			// failures consume the entry, and a failed logout still clears local data.
			if(ERROR_CODE.equalsIgnoreCase("SESSION_EXPIRE")) {
				clearData();
				gotoLoginScreen();
			} else {
			    String method = mReqToMethod.get(reqid);
			    mReqToMethod.delete(reqid);
			    
			    if(method != null && method.equals("logout")) {
				clearData();
				gotoLoginScreen();	
			    } else if(method != null && method.equals("getNotifications")) {
				progBarNotiHeader.setVisibility(View.GONE);
				Toast.makeText(HomeActivity.this, "Something went wrong! Please try later.", Toast.LENGTH_SHORT).show();
			    }	
			}
		}
	};
	 
	@Override
	public void onStart() {
		super.onStart();
		sReqId = 0;
		try {
			setProgressDialog();
			mClient.register(GcConstants.ActivityIDs.HOME_ACTIVITY_ID, mResponseHandler);
			mDownloadManager.register(GcConstants.ActivityIDs.HOME_ACTIVITY_ID, mGCHandler);
		} catch(GCException ge) {
			Log.e(TAG, "regError: Unknown Registration Error.");
		}
	}
	
	@Override
	protected void onResume() {
		// Each resume, including the first after onCreate, collapses an open list and asks for the
		// unread count. That reply may reset the list when onPause ran before.
		if(lstVwNotif.getVisibility() == View.VISIBLE)
			this.onListMin();
		checkForUnreadNotification();	
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		appCameFromBGForNotif = true;
		super.onPause();
	}
	
	@Override
	void setProgressDialog() {
		prgDialog = new ProgressDialog(HomeActivity.this);
	}
	
	/**
	 * Writes the logged-out markers that onCreate checks ("no_id" and "-1"). login_type is read
	 * before it is reset to "default_login", which is why the Facebook session is closed only for
	 * fb logins. The cached checks and bitmaps are cleared last.
	 */
	public void clearData()
    {
	    prefs.edit().putString("MAC", "no_id").commit();
	    prefs.edit().putString("id", "-1").commit();
	    prefs.edit().putString("fb_id", "no_fb").commit();
	    prefs.edit().putString("twitter_id", "").commit();
	    String type = prefs.getString("login_type", "default_login");
	    if(type.equals("fb")) {
		Session session = Session.getActiveSession();
		if (session != null) {
		    session.closeAndClearTokenInformation();
		}
 	    }
	    prefs.edit().putString("login_type", "default_login").commit();
	    /**
	     * Resetting the model classes
	     */
	    GcChecksObject.clearChks();
	    GcBitmapObjects.clearAll();
    }

	@Override
	public void onBackPressed() {
		onLogout();
	}
}
