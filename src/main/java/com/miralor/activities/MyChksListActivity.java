package com.miralor.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;
import com.miralor.MiraLorApp;
import com.miralor.R;
import com.miralor.adapters.MyChksListAdapter;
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
import com.miralor.util.ImgManipulator;
import com.miralor.util.MyChks;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyChksListActivity extends GCActivity {

	private TextView txtVwTitle;
	private ImageView imgVwBack;
	private ListView lstVwChks;
	private SharedPreferences prefs;
	private boolean ALREADY_REQUESTED = false;
	//Set while the user is scrolling the list; only then more chks are requested.
	private boolean SCROLL_BY_TOUCH = false;
	private String mToken, mUserId;
	private Toast tostPrompt;
	private GCHttpClient mClient;
	private MyChksListAdapter adapter;
	private View view;
	private int offset;
	private DownloadManager mDownMan;
	private final static String TAG = "MyChks.class";
	
	/**
	 * Static, so it is shared by all instances. It stops scroll paging after the server reports
	 * NO_CHKS, until onStop resets it.
	 */
	private static boolean NO_DATA = false;
	
	
	/**
	 * Maps API request ids to method names. Each entry is removed when its response arrives.
	 */
	private SparseArray<String> mReqToMethod = new SparseArray<String>();
	/**
	 * Maps download request ids to list indexes, kept as strings.
	 */
	private SparseArray<String> mReqToUi = new SparseArray<String>();
	
	//Maximum number of offers to download from server
	private final static int MAX_ITEM_TO_FETCH = 10;	
	private final static String MY_CHK = "my chks";
			
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/*
		 * Init and start session
		 */
		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
		
		setContentView(R.layout.my_chks_list);
		
		lstVwChks = (ListView)findViewById(R.id.list);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		mUserId = prefs.getString("id", "-1");
		mToken = prefs.getString("MAC", "no_id");
		// With no stored id or token, the login screen is opened.
		if (mUserId == null || mToken == null || mUserId.equals("-1") || mToken.equals("no_id")) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
		
		lstVwChks.setOnItemClickListener(itemClick);
		
		adapter = new MyChksListAdapter(this);
		
		LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View tpMargin = inflater.inflate(R.layout.list_tp_margin, lstVwChks, false);
		
		// The header is added before setAdapter, which older Android versions require. It is not
		// selectable, so a tap on it is not taken for a row.
		lstVwChks.addHeaderView(tpMargin, null, false);
		
		lstVwChks.setOnScrollListener(onScroll);
		
		lstVwChks.setAdapter(adapter);
		
		lstVwChks.setDivider(null);
		lstVwChks.setDividerHeight(0);
		
		/*
		 * Setting up custom Font for this activity
		 */
		Typeface tf = ((MiraLorApp) getApplicationContext()).getTypeface();
		txtVwTitle = (TextView) findViewById(R.id.menu_name);
		txtVwTitle.setTypeface(tf);
		txtVwTitle.setText(MY_CHK);
		/*
		 * Header of this page is having back button.
		 */
		imgVwBack = (ImageView) findViewById(R.id.back);
		imgVwBack.setOnClickListener(listener);
		
		mDownMan = DownloadManager.getDownloadManager();
		mClient = GCHttpClient.getClient();
	}
	
	/*
	 * This method will add each chk of the incoming list to the adapter.
	 */
	private void buildChkList(JSONArray offers) {
		for(int i = 0; i < offers.length(); i++) {
			try {
				JSONObject record = offers.getJSONObject(i);
				addChks(record);
			}catch(JSONException je) {
				Log.e(TAG, "JSON exception: " + je.getMessage());
			}
		}
		// Cleared only after the whole batch is processed. Malformed records are logged and
		// skipped.
		ALREADY_REQUESTED = false;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		sReqId = 0;
		
		setProgressDialog();
		
			try {
				
				// Handlers are registered under this screen's id. The same id is used for posts, image
				// downloads and unregistering in onStop.
				mClient.register(GcConstants.ActivityIDs.MY_CHKS_LIST_ACTIVITY_ID, mResponseHandler);
				mDownMan.register(GcConstants.ActivityIDs.MY_CHKS_LIST_ACTIVITY_ID, mDownManHandler);
				
				// The offset comes from the shared chk store, which keeps its content until
				// onDestroy. A value of 0 means nothing is loaded yet.
				offset = GcChecksObject.getChkOffset();
				
				if (offset == 0) { //No chk is loaded yet, in this case call get next.
					ALREADY_REQUESTED = true;
					callGetNext();
				} else if (GcBitmapObjects.getSize() <= 0){ //Means bitmaps are not available.
					createDrawables();
				}
				
			}catch(GCException e) { 
				Log.e(TAG, "regError: Unknown Registration Error.");
			} 
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Resets the paging flags so the next start can request chks again. NO_DATA is static and
		// would otherwise stay set.
		NO_DATA = false;
		ALREADY_REQUESTED = false;
		SCROLL_BY_TOUCH = false;
		mClient.unRegister(GcConstants.ActivityIDs.MY_CHKS_LIST_ACTIVITY_ID);
		mDownMan.unregister(GcConstants.ActivityIDs.MY_CHKS_LIST_ACTIVITY_ID, mDownManHandler);
		/*
		 * Close bugsense session
		 */
		BugSenseHandler.closeSession(this);
	}
	
	@Override
	public void onDestroy() {
		// Clears the shared chks and bitmaps, so the next creation starts again at offset 0 and
		// fetches from the server.
		GcChecksObject.clearChks();
		GcBitmapObjects.clearAll();
		/*
		 * Explicitly calling Garbage collector
		 */
		System.gc();
		Runtime.getRuntime().gc();
		super.onDestroy();
	}

	/*
	 * Receives the image paths from the ImgManipulator threads and creates the drawables
	 * for the item at 'KEY', the index of the my chks object in GcChecksObject.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			// KEY is the list index recorded in mReqToUi for this image.
			Integer key = data.getInt("KEY");
			String fullDrawablePath = data.getString("FULL_IMG_PATH");
			String smallDrawablePath = data.getString("SMALL_IMG_PATH");
			addDrawables(fullDrawablePath, smallDrawablePath, key);
			// Redraws the rows so the new drawables show.
			adapter.notifyDataSetChanged();
		}
	};
	
	/*
	 * Response handler for API calls. The 'reqId' is mapped to the called method
	 * using mReqToMethod.
	 */
	private GcApiResponseHandler mResponseHandler = new GcApiResponseHandler() {
		
		public void onSuccess(int reqId, JSONObject obj) {
			String method = mReqToMethod.get(reqId);
			// The id is removed before handling. Unknown ids give a null method and are ignored.
			mReqToMethod.delete(reqId);
			if (method!= null) {
				if (method.equals("getNext")) {
					try {
						JSONArray batch = obj.getJSONArray("records");
						// Dismisses the progress dialog before the rows are added.
						handler.sendMessage(GCHelper.removePDialog());
						buildChkList(batch);
					}catch (JSONException je) {
						Log.e(TAG, "Server response is invalid.");
					}
				}
			}
		}
		
		public void onFailure(int reqId, ErrorObject obj) {
			String method = mReqToMethod.get(reqId);
			mReqToMethod.delete(reqId);
			handler.sendMessage(GCHelper.removePDialog());
			// Any failed getNext lets scroll paging ask again.
			if (method != null && method.equals("getNext")) {
				ALREADY_REQUESTED = false;
			}
			// co0001 is checked first, for any request, before the method is looked up.
			if (obj.getErrorCode().equals("co0001")) {
				tostPrompt = Toast.makeText(MyChksListActivity.this, "Something went wrong! Please try later.", Toast.LENGTH_SHORT);
				tostPrompt.show();
			} else if (method != null) {
				if (method.equals("getNext")) {
					if (obj.getErrorCode().equals("NO_CHKS")) {
						obj.setErrorMessage("No new CHKs to show.");
						// Stops scroll-triggered paging, and clears ALREADY_REQUESTED so the flag
						// does not stay set.
						NO_DATA = true;
						ALREADY_REQUESTED = false;
						tostPrompt = Toast.makeText(MyChksListActivity.this, obj.getErrorMessage(), Toast.LENGTH_SHORT);
						tostPrompt.show();
						Log.e(TAG, obj.getErrorCode() + ": " + obj.getErrorMessage());
					}
				}
			}
		}
	};
	
	/*
	 * This is the Downloadmanager's request handler. We get reqId for the request using which
	 * we can identify each of the download uniquely.
	 */
	private GCHandler mDownManHandler = new GCHandler() {
		public void onDownload(String path, int reqId) {
			// The id was put into mReqToUi in addChks before getImage was called.
			Integer key = Integer.parseInt(mReqToUi.get(reqId));			
			mReqToUi.delete(reqId);
			// A null path is passed on as an empty string.
			String cachedpath = (path == null) ? "":path;			
			new ImgManipulator(cachedpath, key, mHandler, MyChksListActivity.this, true).start();
		}
	};
	
	/*
	 * Method for starting MyChksDetailActivity page.
	 */
	private void onDetail(int position, String type) {
		Intent intent = new Intent(this, MyChksDetailActivity.class);
		// The offer id and type are passed through shared preferences, not intent extras.
		prefs.edit().putInt("OFFER_ID", position).commit();
		Log.i(TAG, "Offer id: " + position);
		//This will hold the chk type.
		prefs.edit().putString("TYPE", type).commit();
		startActivityForResult(intent, GcConstants.MyChksListActivityConstants.START_MY_CHK_DETAIL_ACTIVITY);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	private void onBack() {
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	/*
	 * Need to set up in each activity.
	 */
	@Override
	void setProgressDialog() {
		this.prgDialog = new ProgressDialog(this);
	}
	
	/*
	 * Itemclick listener initiated for this activity. This is a 2 step function. When first item is clicked it will show up the
	 * text description on the Fullscreen image.
	 * 
	 * When the item is already in hover state hence its having the description text shown and thereafter if clicked again on the
	 * same item, then it will call onDetail() and will open the detail page for that item. 
	 */
	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> list, View view,int pos, long id) {
			ImageView fullImg, img;
			TextView txtTitle, overItem, typeAval, prog, availToReq;
			ImageView overlay, cover, coverSec;
			ProgressBar progBar;
			
			fullImg = (ImageView)view.findViewById(R.id.full_img);
			img = (ImageView)view.findViewById(R.id.chk_small);
			txtTitle = (TextView)view.findViewById(R.id.chk_title);
			overlay = (ImageView)view.findViewById(R.id.overlay);
			overItem = (TextView)view.findViewById(R.id.txtOver);
			typeAval = (TextView)view.findViewById(R.id.chks);
			availToReq = (TextView)view.findViewById(R.id.prog);
			prog = (TextView)view.findViewById(R.id.progTxt);
			cover = (ImageView)view.findViewById(R.id.chk_cover);
			coverSec = (ImageView)view.findViewById(R.id.chk_cover_sec);
			progBar = (ProgressBar)view.findViewById(R.id.prog_bar);
			
			// Uses two taps. The first tap on a row expands it, and a second tap on the same row
			// opens the detail page. Tapping another row collapses the previous one first.
			if (MyChksListActivity.this.view != null) {
				if (MyChksListActivity.this.view.equals(view)) {
					// Position 0 is the top-margin header view, so list positions are one ahead of
					// adapter indexes.
					MyChks mychk = (MyChks)adapter.getItem(pos-1);
					onDetail(Integer.parseInt(mychk.getOfferId()), mychk.getType());
				} else {
					/*
					 * When user clicks on different list item, this will set the
					 * previous list item to its original state. i.e. full imgage will not be shown.
					 */
					MyChksListActivity.this.view.findViewById(R.id.full_img).setVisibility(View.GONE);
					MyChksListActivity.this.view.findViewById(R.id.overlay).setVisibility(View.GONE);
					MyChksListActivity.this.view.findViewById(R.id.txtOver).setVisibility(View.GONE);
					MyChksListActivity.this.view.findViewById(R.id.chks).setVisibility(View.GONE);
					MyChksListActivity.this.view.findViewById(R.id.prog).setVisibility(View.GONE);
					MyChksListActivity.this.view.findViewById(R.id.progTxt).setVisibility(View.GONE);
					MyChksListActivity.this.view.findViewById(R.id.prog_bar).setVisibility(View.GONE);
					MyChksListActivity.this.view.findViewById(R.id.chk_cover_sec).setVisibility(View.GONE);
					MyChksListActivity.this.view.findViewById(R.id.chk_cover).setVisibility(View.VISIBLE);
					MyChksListActivity.this.view.findViewById(R.id.chk_small).setVisibility(View.VISIBLE);
					MyChksListActivity.this.view.findViewById(R.id.chk_title).setVisibility(View.VISIBLE);
				}
			}
			// Remembers the expanded row for the next click.
			MyChksListActivity.this.view = view;
			
			// Expands only while the row is still collapsed, which is when the small image is
			// showing.
			if (img.getVisibility() == View.VISIBLE) {
				fullImg.setVisibility(View.VISIBLE);
				overlay.setVisibility(View.VISIBLE);
				overItem.setVisibility(View.VISIBLE);
				typeAval.setVisibility(View.VISIBLE);
				availToReq.setVisibility(View.VISIBLE);
				prog.setVisibility(View.VISIBLE);
				progBar.setVisibility(View.VISIBLE);
				cover.setVisibility(View.GONE);
				coverSec.setVisibility(View.VISIBLE);
				img.setVisibility(View.GONE);
				txtTitle.setVisibility(View.GONE);
			}
		}
	};
	
	/*
	 * Listener initiated for the Back button of this activity.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			if (imgVwBack.equals(view)) {
				onBack();
			}else{
				Log.e(TAG, "Unhandled click event...");
			}
		}
	};
	
	private AbsListView.OnScrollListener onScroll = new AbsListView.OnScrollListener() {
		
		/*
		 * When the user has scrolled past half of the loaded items, this will call the get next
		 * method so that new items are appended after that.
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
			if (!(NO_DATA) ) {
				if (!ALREADY_REQUESTED) {
					if (SCROLL_BY_TOUCH) {
						if (totalItemCount >= MAX_ITEM_TO_FETCH) {
							// totalItemCount counts the header too. With 10 chks loaded, total is
							// 11 and 11/2 is 5, so the next batch is requested once first plus
							// visible rows reach 6.
							if (firstVisibleItem + visibleItemCount > totalItemCount/2) {
								// Set before the call so further scroll callbacks don't send
								// duplicate requests. It is cleared after a batch is built, when the
								// request fails, and in onStop.
								ALREADY_REQUESTED  = true;
								callGetNext();
							}
						}
					}
				}
			}
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Only a touch scroll or fling enables paging. Scroll callbacks caused by layout
			// changes while idle never request more.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				SCROLL_BY_TOUCH = true;				
			} else {
				SCROLL_BY_TOUCH = false;
			}			
		}
	};
	
	public void addChks(JSONObject jobj)  {
		String title, description, type, imgUrl;
		String typeText, availToReq, offersId;
	try{
			title = jobj.getString("brand_name");
			imgUrl = jobj.getString("offer_image");
			Log.i(TAG, imgUrl);			
			description = jobj.getString("headline");
			type = jobj.getString("type");
			availToReq = jobj.getString("type_available");
			typeText = jobj.getString("type_text");
			offersId = jobj.getString("offer_id");
			
			MyChks mychk = new MyChks(title, description, type, typeText, availToReq, offersId, false);
			// offset is both the adapter index of this chk and the key for its drawables, so it
			// must advance once per added record.
			adapter.addMyChk(offset, mychk);
			
			int reqId = getNextReqId();
			// Maps the download id to this row's index before the download starts, so onDownload
			// can find the row.
			mReqToUi.put(reqId, Integer.toString(offset));
			offset++;

			mDownMan.getImage(imgUrl, GcConstants.ActivityIDs.MY_CHKS_LIST_ACTIVITY_ID, reqId);
		}catch(JSONException je) {
			Log.e(TAG, "JSON Exception: " + je.getMessage());
		}
	}
	
	/*
	 * Webservice call for the next batch of chks.
	 */
	public void callGetNext() {
		RequestParams params = new RequestParams();
		/* Setting up method */
		params.put("method", "getNext");
		/* Setting what to show */
		params.put("what", "checks");
		/* Setting up searching param */
		params.put("search", "");
		/* Setting filter */
		params.put("filter", "");	
		/* Setting response limit on numbers of items */
		params.put("limit", Integer.toString(MAX_ITEM_TO_FETCH));
		/*
		 * This will set the current offset to be requested.
		 */
		offset = GcChecksObject.getChkOffset();
		params.put("offset", Integer.toString(offset));	
		/* Setting token */
		params.put("token", mToken);
		/* Setting id */
		params.put("id", mUserId);
		/*
		 * Latitude and Longitude are currently passed as empty strings.
		 */		
		params.put("lat", "");
		params.put("lng", "");
		
		int reqId = getNextReqId();
		mReqToMethod.put(reqId, "getNext");
		mClient.post(GcConstants.ActivityIDs.MY_CHKS_LIST_ACTIVITY_ID, reqId, MiraLorAPIUrls.BASE_API_URL, params);
		
		// The progress dialog is shown only for the first batch. Later pages load without it.
		if (offset == 0) {
			handler.sendMessage(GCHelper.showPDialog());
		}
	}
	
	/*
	 * If the chk list is already present when coming back to this activity,
	 * then we have to call this and create the bitmaps for all the images using their respective paths.
	 */
	private void createDrawables() {
		// Covers indexes 0 to offset-1, every stored chk. Chks without an image are skipped.
		for (int i = 0; i <= (offset-1); i++) {
			MyChks mychk = GcChecksObject.getMyChks(i);
			if (mychk.isImgAvailable()) { //Is image availabe
				addDrawables(mychk.getFullImgPath(),mychk.getSmallImgPath(), i);
			}
		}
	}

	/*
	 * This will take the image paths and create the drawable objects, using the
	 * default cards when a path is missing.
	 */
	public void addDrawables(String path, String smallPath, int key) {
		Drawable df, ds; 
		
		// A null or empty path falls back to the bundled full card.
		if (!GCHelper.isNullEmpty(path)) {
			df =  Drawable.createFromPath(path);
			}else {
				df =  getResources().getDrawable(R.drawable.full_card);
			}
			// Bounds are set to the drawable's own size.
			df.setBounds(0, 0, df.getIntrinsicWidth(), df.getIntrinsicHeight());
			if (!GCHelper.isNullEmpty(smallPath)) {
				ds = Drawable.createFromPath(smallPath);
			} else {
				ds = getResources().getDrawable(R.drawable.small_card);
			}
			ds.setBounds(0, 0, ds.getIntrinsicWidth(), ds.getIntrinsicHeight());
			// Stored under the same index the list uses for this chk.
			GcBitmapObjects.addLargeDrawable(key, df);
			GcBitmapObjects.addSmallDrawable(key, ds);
	}	
	
	@Override
	public void onBackPressed() {
		onBack();
	}
}
