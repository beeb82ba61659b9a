/*
 * Validates a mobile number and password typed into the login form, posts them to the backend as a
 * login call, and on success saves the session into default shared preferences, opens HomeActivity
 * and finishes. The click listener calls onLogin, which records the request id against the login
 * method in the inherited mReqToMethod before posting. The response handler is registered with the
 * shared HTTP client under the login activity id in onStart and unregistered in onStop. It passes
 * a success to onLoginResponse only when that id maps to the login method. A failure shows a toast
 * chosen by error code.
 */
package com.miralor.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.miralor.R;
import com.miralor.api.APIRequestTags;
import com.miralor.api.APIResponseTags;
import com.miralor.api.MiraLorAPIUrls;
import com.miralor.client.GCHttpClient;
import com.miralor.client.GcApiResponseHandler;
import com.miralor.exceptions.ErrorObject;
import com.miralor.exceptions.GCException;
import com.miralor.exceptions.GC_ERROR;
import com.miralor.util.GCHelper;
import com.miralor.util.GcConstants;
import com.miralor.util.GcConstants.LoginActivityConstants;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs a user in with a mobile number and password, saves the session and opens the home screen.
 */
public class LoginActivity extends GCActivity {

	private static final String TAG = "LoginActivity.class";

	private EditText edtTxtMobile, edtTxtPassword;
	private Button btnLogin;
	private GCHttpClient mClient;
	private SharedPreferences prefs;

	/**
	 * Only the login button is wired to this listener; a click from any other view is just logged.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(btnLogin.equals(v)) {
				onLogin();
			} else {
				Log.e(TAG, "Unhandled Click Event");
			}
		}
	};

	private GcApiResponseHandler mResponseHandler = new GcApiResponseHandler() {

		@Override
		public void onSuccess(int reqId, JSONObject json) {
			// The progress dialog is removed before the id is checked, so an answer to an id this
			// screen did not record still clears it.
			handler.sendMessage(GCHelper.removePDialog());
			if(MiraLorAPIUrls.LOGIN_API.equals(mReqToMethod.get(reqId))) {
				// The entry is removed before the answer is handled, so the same id is not matched
				// again.
				mReqToMethod.delete(reqId);
				onLoginResponse(json);
			}
		}

		@Override
		public void onFailure(int reqId, ErrorObject error) {
			handler.sendMessage(GCHelper.removePDialog());
			// The id is removed whether or not it was recorded, and the message set by the client
			// is always replaced.
			mReqToMethod.delete(reqId);
			String code = error.getErrorCode();
			// Codes other than the two login codes all get the generic server error message.
			if(GC_ERROR.GC_LOGIN_API.INVALID_USER_CODE.equals(code)) {
				error.setErrorMessage(GC_ERROR.GC_LOGIN_API.INVALID_USER_MSG);
			} else if(GC_ERROR.GC_LOGIN_API.INVALID_PASSWORD_CODE.equals(code)) {
				error.setErrorMessage(GC_ERROR.GC_LOGIN_API.INVALID_PASSWORD_MSG);
			} else {
				error.setErrorMessage(GC_ERROR.COMMON_ERROR.SERVER_ERROR_MESSAGE);
			}
			Toast.makeText(LoginActivity.this, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		mClient = GCHttpClient.getClient();
		edtTxtMobile = (EditText) findViewById(R.id.cntct_val);
		edtTxtPassword = (EditText) findViewById(R.id.pass_code_val);
		btnLogin = (Button) findViewById(R.id.login_button);
		btnLogin.setOnClickListener(listener);
	}

	/**
	 * An empty mobile number or password is not sent; a toast says what is missing.
	 */
	private void onLogin() {
		// Only the mobile number is trimmed, so a password of only spaces, such as "  ", has
		// length 2 and is sent as is.
		String mobile = edtTxtMobile.getText().toString().trim();
		String password = edtTxtPassword.getText().toString();
		// The mobile number is checked first, so when both fields are empty only the mobile
		// message appears.
		if(mobile.length() == 0) {
			Toast.makeText(this, GC_ERROR.GC_VERIFY_MOBILE_API.INVALID_MOBILE_MSG, Toast.LENGTH_SHORT).show();
			return;
		}
		if(password.length() == 0) {
			Toast.makeText(this, GC_ERROR.GC_LOGIN_API.INVALID_PASSWORD_MSG, Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.put(GcConstants.APIConstants.API_REQUEST_METHOD, MiraLorAPIUrls.LOGIN_API);
		params.put(APIRequestTags.LOGIN.MOBILE_NO, mobile);
		params.put(APIRequestTags.LOGIN.PASSWORD, password);
		// The dialog is shown and the id recorded before the post, so an early answer still finds
		// both in place.
		handler.sendMessage(GCHelper.showPDialog());
		int reqId = getNextReqId();
		mReqToMethod.put(reqId, MiraLorAPIUrls.LOGIN_API);
		mClient.post(GcConstants.ActivityIDs.LOGIN_ACTIVITY_ID, reqId, MiraLorAPIUrls.BASE_API_URL, params);
	}

	/**
	 * Saves the session under the keys the other screens read: the address keeps each of its
	 * non-empty parts on a line of its own.
	 */
	private void onLoginResponse(JSONObject json) {
		try {
			// A missing user object throws here and goes to the catch, and nothing is saved; a
			// missing address is allowed because it is read with opt.
			JSONObject user = json.getJSONObject(APIResponseTags.LOGIN.DATA_USER);
			JSONObject address = user.optJSONObject(APIResponseTags.LOGIN.DATA_USER_ADDRESS);
			StringBuilder lines = new StringBuilder();
			if(address != null) {
				for(String key : new String[] {APIResponseTags.LOGIN.DATA_USER_ADDRESS_LINE1,
						APIResponseTags.LOGIN.DATA_USER_ADDRESS_LINE2, APIResponseTags.LOGIN.DATA_USER_ADDRESS_CITY}) {
					// optString gives "" for a missing key, which the emptiness check then skips.
					String line = address.optString(key);
					if(!GCHelper.isNullEmpty(line)) {
						// The newline goes only between kept parts: line1 "12 MG Road", an empty
						// line2 and city "Mysuru" give "12 MG Road\nMysuru".
						lines.append(lines.length() > 0 ? "\n" : "").append(line);
					}
				}
			}
			// Every getString runs while the chain is being built, so a missing token, id or name
			// throws before commit and nothing is written.
			prefs.edit()
				.putString(GcConstants.AppConstants.SESSION_ID, json.getString(APIResponseTags.LOGIN.DATA_TOKEN))
				.putString(LoginActivityConstants.LOGGED_IN_USER_ID, user.getString(APIResponseTags.LOGIN.DATA_USER_ID))
				.putString(LoginActivityConstants.LOGGED_IN_USER_NAME, user.getString(APIResponseTags.LOGIN.DATA_UNAME))
				.putString(LoginActivityConstants.LOGGED_IN_USER_ADDRESS, lines.length() > 0 ? lines.toString()
						: LoginActivityConstants.LOGGED_IN_USER_DEFAULT_ADDRESS)
				.putString(LoginActivityConstants.LOGIN_TYPE, LoginActivityConstants.LOGIN_TYPE_PASS)
				.commit();
			startActivity(new Intent(this, HomeActivity.class));
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			// The login screen finishes, so back from home does not return to it.
			finish();
		} catch(JSONException je) {
			// The screen stays open with the fields as typed, so the user can try again.
			Toast.makeText(this, GC_ERROR.COMMON_ERROR.BAD_OUTPUT_MESSAGE, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new dialog is created on every start, before the handler is registered.
		setProgressDialog();
		try {
			mClient.register(GcConstants.ActivityIDs.LOGIN_ACTIVITY_ID, mResponseHandler);
		} catch(GCException e) {
			Log.e(TAG, "regError: Unknown Registration Error.");
		}
	}

	@Override
	protected void onStop() {
		// Unregistering here pairs with the registration in onStart.
		mClient.unRegister(GcConstants.ActivityIDs.LOGIN_ACTIVITY_ID);
		super.onStop();
	}

	@Override
	void setProgressDialog() {
		prgDialog = new ProgressDialog(this);
	}
}
