/*
 * Lets the user type or scan a code and send it to the server as a scanQR request, with the saved
 * token and user id. While the screen is visible, onStart registers mResponseHandler with the
 * shared HTTP client under this activity's id, and onStop removes it. Each outgoing request id is
 * stored in mReqToMethod until its answer arrives, so only matching answers reach the points
 * dialog. Progress is shown and hidden by sending messages to the inherited handler.
 */
package com.miralor.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;
import com.miralor.MiraLorApp;
import com.miralor.R;
import com.miralor.api.MiraLorAPIUrls;
import com.miralor.client.GCHttpClient;
import com.miralor.client.GcApiResponseHandler;
import com.miralor.exceptions.ErrorObject;
import com.miralor.exceptions.GCException;
import com.miralor.exceptions.GC_ERROR;
import com.miralor.util.GCHelper;
import com.miralor.util.GcConstants;
import com.loopj.android.http.RequestParams;

import jim.h.common.android.zxinglib.integrator.IntentIntegrator;
import jim.h.common.android.zxinglib.integrator.IntentResult;

import org.json.JSONException;
import org.json.JSONObject;

public class GetChkdActivity extends GCActivity{

	public static final String POINTS = "points";
	protected static final byte BARCODE_API = 0x00; 
	private static final String GET_CHKD = "get chkd";
	private static final String TAG = null;
	private static final CharSequence ENTER_CORRECT_CODE = "Incorrect code";

	private TextView txtVwMenuName, txtVwEnterCode;
	private ImageView imgVwBack, imgVwScanLink;
	private EditText mEditText;
	private Button btnSave;
	private GCHttpClient mClient;
	private SharedPreferences prefs;		

	/**
	 * Picks the action by comparing the clicked view with the three views stored in onCreate.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(imgVwBack.equals(v)){
				onBack();
			} else if(imgVwScanLink.equals(v)){
				openZxing();
			} else if(btnSave.equals(v)){
				onClickSave();
			}
			else {
				Log.e(TAG, "Unhandled Click Event");
			}
		}
	};

	/**
	 * If the points key is missing, getString throws and the exception is swallowed, so no dialog
	 * appears. An empty value also shows nothing.
	 */
	private void onBarcodeAPIResponse(JSONObject json){
		try {
			String resp = json.getString(POINTS);
			if(resp!=null && resp.length()>0){
				AlertDialog alert = new AlertDialog.Builder(GetChkdActivity.this).setMessage(resp)
			        .setPositiveButton("Ok. Great!", new android.content.DialogInterface.OnClickListener() {				
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
						}
			        })
			        .create();
				alert.show();
			}
		} catch (JSONException e) {			
		}		
	}

	private GcApiResponseHandler mResponseHandler = new GcApiResponseHandler () {

		@Override
		public void onSuccess(int reqId, JSONObject json) {
			// Stop the Progress Dialog
			handler.sendMessage(GCHelper.removePDialog());
			// Deletes the id before handling the answer, so a later onStart no longer counts this
			// request as pending and won't show the dialog again.
			if(mReqToMethod.get(reqId)!=null && mReqToMethod.get(reqId).equals("scanQR")){
				mReqToMethod.delete(reqId);
				onBarcodeAPIResponse(json);
			}
		}

		@Override
		public void onFailure(int reqId, ErrorObject error) {
			handler.sendMessage(GCHelper.removePDialog());
			if(mReqToMethod.get(reqId)!=null){
				mReqToMethod.delete(reqId);
			}
			// Swaps the message for the barcode text that GC_ERROR gives for the error code.
			error.setErrorMessage(GC_ERROR.BARCODE.getErrorMsg(error.getErrorCode()));
			Toast.makeText(GetChkdActivity.this, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
		}
	};

	private void onClickSave(){
		String code = mEditText.getEditableText().toString();
		if(this.validateCode(code)){			
			RequestParams params = new RequestParams();
			String api_method = "scanQR";
			params.put("method", api_method);
			// Missing preferences fall back to "no_id" and "-1", so the request is still sent with
			// those values.
			String savedToken = prefs.getString("MAC", "no_id");
			String userId = prefs.getString("id", "-1");
			params.put("code", code);
			params.put("token", savedToken);
			params.put("id", userId);
			Log.i(TAG, "Id: "+userId);
			handler.sendMessage(GCHelper.showPDialog());
			int reqid = getNextReqId();
			// The id is stored before posting so the answer can be matched to scanQR in onSuccess.
			mReqToMethod.put(reqid, api_method);
			// The id must match the handler registered in onStart.
			mClient.post(GcConstants.ActivityIDs.GET_CHKD_ACTIVITY_ID, reqid, MiraLorAPIUrls.BASE_API_URL, params);
		} else {
			Toast.makeText(GetChkdActivity.this, ENTER_CORRECT_CODE, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only an empty code is rejected. A code of just spaces passes.
	 */
	private boolean validateCode(String code){
		return !(code.length()==0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
		setContentView(R.layout.get_chkd);
		mClient = GCHttpClient.getClient();
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The font comes from the single Typeface loaded in MiraLorApp.onCreate.
		Typeface tf = ((MiraLorApp)getApplicationContext()).getTypeface();
		imgVwBack = (ImageView)findViewById(R.id.back);
		imgVwBack.setOnClickListener(listener);
		txtVwMenuName = (TextView)findViewById(R.id.menu_name);
		txtVwMenuName.setTypeface(tf);
		txtVwMenuName.setText(GET_CHKD);
		txtVwEnterCode = (TextView)findViewById(R.id.enter_code);
		txtVwEnterCode.setTypeface(tf);
		imgVwScanLink = (ImageView)findViewById(R.id.scan_icon);
		imgVwScanLink.setOnClickListener(listener);
		mEditText = (EditText)findViewById(R.id.code_val);
		mEditText.setOnKeyListener(keyListenerEditText);
		btnSave = (Button)findViewById(R.id.save);
		btnSave.setOnClickListener(listener);

	}

	private View.OnKeyListener keyListenerEditText = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only the key-down of Enter submits, and it is consumed. Every other key returns
			// false, so normal typing still reaches the field.
			if (event.getAction() == KeyEvent.ACTION_DOWN)
				switch (keyCode) {
				case KeyEvent.KEYCODE_ENTER:
					onClickSave();
					return true;
				}
			return false;
		}		
	};

	@Override
	protected void onStart() {
		// The dialog and handler registration are created here and undone in onStop, so they pair
		// with the visible lifetime. A request still waiting for its answer shows the dialog again.
		setProgressDialog();
		if(mReqToMethod.size() > 0){
			handler.sendMessage(GCHelper.showPDialog());
		}
		try {
			mClient.register(GcConstants.ActivityIDs.GET_CHKD_ACTIVITY_ID, mResponseHandler);
		} catch (GCException e) {
			Log.e(TAG, "regError: Unknown Registration Error.");
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		if(prgDialog != null && prgDialog.isShowing()){
			prgDialog.cancel();
		}
		// Clearing the dialog here pairs with setProgressDialog in onStart, which builds a fresh
		// one.
		prgDialog = null;
		mClient.unRegister(GcConstants.ActivityIDs.GET_CHKD_ACTIVITY_ID);
		BugSenseHandler.closeSession(this);
		super.onStop();
	}

	@Override
	void setProgressDialog() {
		prgDialog = new ProgressDialog(this);
	}	

	/**
	 * The scanner's answer comes back through onActivityResult with IntentIntegrator.REQUEST_CODE.
	 */
	protected void openZxing() {
		IntentIntegrator.initiateScan(GetChkdActivity.this, R.layout.capture,
				R.id.viewfinder_view, R.id.preview_view, true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==IntentIntegrator.REQUEST_CODE){
			if (resultCode == RESULT_OK) {
				IntentResult scanResult = IntentIntegrator.parseActivityResult(
						requestCode, resultCode, data);
				if (scanResult != null) {
					String result = scanResult.getContents();
					// The code is everything after "/qr/". For example, a scan ending in
					// "/qr/AB12" gives "AB12". Without that marker the code stays empty and
					// nothing is sent.
					int indx = result.indexOf("/qr/");
					String code = "";
					if(indx>-1){
						code = result.substring(indx+4);
					}
					final String resultcode = code;
					if(resultcode != null && !resultcode.isEmpty()){
						// Posted to the handler so the field is filled and the request sent after
						// this callback returns, on the UI thread.
						handler.post(new Runnable() {			
							@Override
							public void run() {
								mEditText.setText(resultcode, TextView.BufferType.EDITABLE);
								onClickSave();
							}
						});
					}
				}
			}
		}		
	}
	
	private void onBack(){
		// PARENT 1 returns home and 2 returns to the detail screen. The default 3 matches neither
		// branch, and then this screen just closes.
		int parent = getIntent().getIntExtra("PARENT", 3);
		Intent intent = new Intent();
		if(parent == 1){
			intent.setClass(this, HomeActivity.class);
		} else if(parent == 2){
			intent.setClass(this, MyChksDetailActivity.class);
		} else {
			finish();
			return;
		}
		// For parents 1 and 2 a new screen is started with a slide animation, and this activity is
		// not finished.
		startActivity(intent);
		this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onBackPressed() {
		onBack();
	}
}
