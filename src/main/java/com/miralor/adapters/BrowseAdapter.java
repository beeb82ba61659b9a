/*
 * Builds a list of up to ten offers fetched from the backend, with one row per offer showing its
 * logo image. The constructor registers this adapter's handlers with the shared HTTP client and
 * the download manager under the browse activity id. It then posts a get-next request for offers
 * at offset 0, using the saved session token and user id. The response handler appends each record
 * to offers and asks the download manager for its logo, passing the row index. The download
 * handler stores the decoded drawable under that index. Both call notifyDataSetChanged, and
 * getView shows a placeholder until a logo is stored.
 */
package com.miralor.adapters;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.miralor.R;
import com.miralor.api.APIRequestTags;
import com.miralor.api.APIResponseTags;
import com.miralor.api.MiraLorAPIUrls;
import com.miralor.client.GCHttpClient;
import com.miralor.client.GcApiResponseHandler;
import com.miralor.dm.DownloadManager;
import com.miralor.dm.GCHandler;
import com.miralor.exceptions.ErrorObject;
import com.miralor.exceptions.GCException;
import com.miralor.util.GcConstants;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row per offer to browse, showing the offer's logo. The offers are asked of the backend
 * when the adapter is made; each logo is downloaded, with a placeholder until it arrives.
 */
public class BrowseAdapter extends BaseAdapter {

	private static final String TAG = "BrowseAdapter.class";
	private static final int ID = GcConstants.ActivityIDs.BROWSE_ACTIVITY_ID;
	/**
	 * Sent as the limit "10"; only one page is requested, since the offset is always "0".
	 */
	private static final int MAX_ITEM_TO_FETCH = 10;

	private final Activity mActivity;
	/**
	 * Row positions are indexes into this array, and the same index is handed to the download
	 * manager for each logo.
	 */
	private final JSONArray offers = new JSONArray();
	/**
	 * Keyed by row position; a position with no entry shows the placeholder.
	 */
	private final SparseArray<Drawable> logos = new SparseArray<Drawable>();

	private GcApiResponseHandler mResponseHandler = new GcApiResponseHandler() {

		@Override
		public void onSuccess(int reqId, JSONObject json) {
			// optJSONArray gives null for a missing or non-array field; the loop condition handles
			// that, and the list is still refreshed.
			JSONArray records = json.optJSONArray(APIResponseTags.GET_NEXT.DATA_RECORDS);
			for(int i = 0; records != null && i < records.length(); i++) {
				try {
					// The offer is appended before its logo is read, so a record without a logo
					// field is still listed but only ever shows the placeholder.
					JSONObject offer = records.getJSONObject(i);
					offers.put(offer);
					DownloadManager.getDownloadManager().getImage(
							offer.getString(APIResponseTags.GET_NEXT.DATA_OFFERS_LOGO), ID, offers.length() - 1);
				} catch(JSONException je) {
					Log.e(TAG, "JSON exception: " + je.getMessage());
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public void onFailure(int reqId, ErrorObject error) {
			// A failure is only logged, so the list stays empty.
			Log.e(TAG, error.getErrorCode());
		}
	};

	private GCHandler mDownloadHandler = new GCHandler() {

		@Override
		public void onDownload(String path, int position) {
			// createFromPath returns null when the file cannot be decoded, and getView then shows
			// the placeholder for that row.
			logos.put(position, Drawable.createFromPath(path));
			notifyDataSetChanged();
		}
	};

	public BrowseAdapter(Activity activity) {
		mActivity = activity;
		GCHttpClient client = GCHttpClient.getClient();
		DownloadManager dm = DownloadManager.getDownloadManager();
		// A browse screen opened again takes these ids over from the one before it.
		client.unRegister(ID);
		dm.unregister(ID, mDownloadHandler);
		try {
			client.register(ID, mResponseHandler);
			dm.register(ID, mDownloadHandler);
		} catch(GCException e) {
			// A single catch covers both registrations, so if the client's registration throws,
			// the download manager's is never made.
			Log.e(TAG, "regError: Unknown Registration Error.");
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
		RequestParams params = new RequestParams();
		params.put(GcConstants.APIConstants.API_REQUEST_METHOD, MiraLorAPIUrls.GET_NEXT_API);
		params.put(APIRequestTags.GET_NEXT.WHAT, APIRequestTags.GET_NEXT.WHAT_OFFER);
		params.put(APIRequestTags.GET_NEXT.SEARCH, "");
		params.put(APIRequestTags.GET_NEXT.FILTER, "");
		params.put(APIRequestTags.GET_NEXT.LIMIT, Integer.toString(MAX_ITEM_TO_FETCH));
		params.put(APIRequestTags.GET_NEXT.OFFSET, "0");
		params.put(APIRequestTags.GET_NEXT.LAT, "");
		params.put(APIRequestTags.GET_NEXT.LNG, "");
		// Without a saved login, the default session id and user id are sent instead.
		params.put(APIRequestTags.GET_NEXT.TOKEN, prefs.getString(GcConstants.AppConstants.SESSION_ID,
				GcConstants.AppConstants.DEFAULT_SESSION_ID));
		params.put(APIRequestTags.GET_NEXT.USER_ID, prefs.getString(GcConstants.LoginActivityConstants.LOGGED_IN_USER_ID,
				GcConstants.LoginActivityConstants.LOGGED_IN_USER_DEFAULT_ID));
		// The request id is fixed at 1, and the response handler ignores the id.
		client.post(ID, 1, MiraLorAPIUrls.BASE_API_URL, params);
	}

	@Override
	public int getCount() {
		return offers.length();
	}

	@Override
	public Object getItem(int position) {
		// opt returns null for a position out of range instead of throwing.
		return offers.opt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row is reused, and its image is always set again below so no stale logo
		// stays.
		if(view == null)
			view = mActivity.getLayoutInflater().inflate(R.layout.browse_offer_list_row, parent, false);
		ImageView logo = (ImageView) view.findViewById(R.id.browse_offer_img);
		Drawable d = logos.get(position);
		if(d != null)
			logo.setImageDrawable(d);
		else
			logo.setImageResource(R.drawable.bo_img_place_holder);
		return view;
	}
}
