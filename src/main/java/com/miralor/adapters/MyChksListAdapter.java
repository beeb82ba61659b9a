package com.miralor.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miralor.MiraLorApp;
import com.miralor.R;
import com.miralor.util.GCHelper;
import com.miralor.util.GcBitmapObjects;
import com.miralor.util.GcChecksObject;
import com.miralor.util.MyChks;

/**
 * MyChksListAdapter extends BaseAdapter class to provide 
 * custom adapter and design number in 1 row of the listview.
 * The design contains the background image, overlay of the 
 * checkmark, title of the check, headline and the progress
 * for the particular check.
 */
public class MyChksListAdapter extends BaseAdapter{
	
	/**
	 * The inflater of this adapter's own activity.
	 */
	private LayoutInflater inflater;
	
	private Activity mActivity;

	private static final String TAG = "MyChksListAdapter.class";
	
	public MyChksListAdapter(Activity activity) {
		mActivity = activity;
        inflater = mActivity.getLayoutInflater();
	}
	
	@Override
	public int getCount() {
		// Rows come from the static GcChecksObject store, which addMyChk writes to.
		return GcChecksObject.getChkOffset();
	}

	@Override
	public Object getItem(int position) {
		return GcChecksObject.getMyChks(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Read before the branch because both the fresh and the recycled paths bind it.
		final MyChks mychk = GcChecksObject.getMyChks(position);
		
		// A position without its image yet gets a fresh row, in the layout's loading state.
		if(convertView == null || !mychk.isImgAvailable()) {
			Log.i(TAG, "Inflate Details");
			Log.i(TAG, "Position: " + position);
			final ViewHolder holder = new ViewHolder();
			view = inflater.inflate(R.layout.my_chks_list_row, null);
				
			holder.title = (TextView)view.findViewById(R.id.chk_title);
			holder.headline = (TextView)view.findViewById(R.id.txtOver);
			holder.type = (TextView)view.findViewById(R.id.chks);
			holder.availToReq = (TextView)view.findViewById(R.id.prog);
			holder.typeTxt = (TextView)view.findViewById(R.id.progTxt);
			holder.chkProg = (ProgressBar)view.findViewById(R.id.prog_bar);
			holder.fullImg = (ImageView)view.findViewById(R.id.full_img);
			holder.img = (ImageView)view.findViewById(R.id.chk_small);
			holder.imgLoad = (TextView)view.findViewById(R.id.img_load);
			holder.cover = (ImageView)view.findViewById(R.id.chk_cover);
			holder.coverSec = (ImageView)view.findViewById(R.id.chk_cover_sec);
			
			// getAvailToReq gives the progress only when it holds "avail/req" with two whole numbers,
			// such as "3/4"; otherwise the bar stays at 0.
			int progress = 0;
			if(mychk.getAvailToReq() != null && mychk.getAvailToReq().matches("\\d+/\\d+")) {
				String[] availReq = mychk.getAvailToReq().split("/");
				int avail = Integer.parseInt(availReq[0]);
				int req = Integer.parseInt(availReq[1]);
				
				//Percent progress = avail/req
				progress = (int)(((float)avail/req) * 100);
			}
			
			// "3/4" gives 75 and "7/5" gives 140, which is capped to 100.
			if(progress > 100) {
				progress = 100;
			}
			
			holder.chkProg.setProgress(progress);
			
			if(!GCHelper.isNullEmpty(mychk.getBrandName())) {
				// The brand name is shown with one trailing space.
				holder.title.setText(mychk.getBrandName() + " ");
			}
			Log.i(TAG, "Title: " + mychk.getBrandName());
			// The application object must be a MiraLorApp, or this cast throws ClassCastException.
			Typeface tf = ((MiraLorApp)mActivity.getApplicationContext()).getTypeface();
			holder.title.setTypeface(tf);
			
			if(!GCHelper.isNullEmpty(mychk.getHeadline())) {
				holder.headline.setText(mychk.getHeadline());
			}
			Log.i(TAG, "Headline: " + mychk.getHeadline());
			
			if(!GCHelper.isNullEmpty(mychk.getType())) {
				holder.type.setText(mychk.getType());
			}
			Log.i(TAG, "Type: " +mychk.getType());
			
			if(!GCHelper.isNullEmpty(mychk.getAvailToReq())) {
				holder.availToReq.setText(mychk.getAvailToReq());
			}
			Log.i(TAG, "Avail: " +mychk.getAvailToReq());
			
			if(!GCHelper.isNullEmpty(mychk.getTypeText())) {
				holder.typeTxt.setText(mychk.getTypeText());
			}
			Log.i(TAG, "Typetext: " +mychk.getTypeText());
			
			// Without an image, the row keeps its layout defaults, including the img_load text.
			if(mychk.isImgAvailable()) {
				holder.img.setImageDrawable(GcBitmapObjects.getSmallDrawable(position));
				holder.fullImg.setImageDrawable(GcBitmapObjects.getLargeDrawable(position));
				holder.imgLoad.setVisibility(View.GONE);
				holder.title.setBackgroundColor(Color.TRANSPARENT);
				holder.img.setVisibility(View.VISIBLE);
			}
			
			// The recycled branch reads this holder back through getTag.
			view.setTag(holder);

			Log.i(TAG, "MyChksListAdapter::getView() executed successfully.");
		} else {
			// A recycled row is rebound only when this position has an image; one without gets a
			// fresh row above.
			if(mychk.isImgAvailable()) {
				if(view != null) {
					final ViewHolder holder = (ViewHolder)view.getTag();
					holder.img.setImageDrawable(GcBitmapObjects.getSmallDrawable(position));
					holder.fullImg.setImageDrawable(GcBitmapObjects.getLargeDrawable(position));
					holder.imgLoad.setVisibility(View.GONE);
					holder.img.setVisibility(View.VISIBLE);
					int progress = 0;
					if(mychk.getAvailToReq() != null && mychk.getAvailToReq().matches("\\d+/\\d+")) {
						String[] availReq = mychk.getAvailToReq().split("/");
						int avail = Integer.parseInt(availReq[0]);
						int req = Integer.parseInt(availReq[1]);
						
						//Percent progress = avail/req
						progress = (int)(((float)avail/req) * 100);
					}
					
					if(progress > 100) {
						progress = 100;
					}
					
					holder.chkProg.setProgress(progress);
					
					// Empty fields are set to a space so that text left from the previous row is
					// overwritten.
					if(!GCHelper.isNullEmpty(mychk.getBrandName())) {
						holder.title.setText(mychk.getBrandName() + " ");
					} else {
						holder.title.setText(" ");
					}
					Log.i(TAG, "Title: " + mychk.getBrandName());
					// Loads the font from assets on every rebind, while the fresh branch reuses
					// the typeface held by MiraLorApp.
					Typeface tf = Typeface.createFromAsset(mActivity.getAssets(), "fonts/BebasNeue.otf");
					holder.title.setTypeface(tf);
					
					if(!GCHelper.isNullEmpty(mychk.getHeadline())) {
						holder.headline.setText(mychk.getHeadline());
					} else {
						holder.headline.setText(" ");
					}
					Log.i(TAG, "Headline: " + mychk.getHeadline());
					
					if(!GCHelper.isNullEmpty(mychk.getType())) {
						holder.type.setText(mychk.getType());
					} else {
						holder.type.setText(" ");
					}
					Log.i(TAG, "Type: " +mychk.getType());
					
					if(!GCHelper.isNullEmpty(mychk.getAvailToReq())) {
						holder.availToReq.setText(mychk.getAvailToReq());
					} else {
						holder.availToReq.setText(" ");
					}
					Log.i(TAG, "Avail: " +mychk.getAvailToReq());
					
					if(!GCHelper.isNullEmpty(mychk.getTypeText())) {
						holder.typeTxt.setText(mychk.getTypeText());
					} else {
						holder.typeTxt.setText(" ");
					}
					Log.i(TAG, "Typetext: " +mychk.getTypeText());
				}
			}
			
		}
		
		return view;
	}
	
	/**
	 * The key goes to GcChecksObject unchanged, and the list is refreshed right after.
	 */
	public void addMyChk(Integer key, MyChks chk) {
		GcChecksObject.addMyChks(key, chk);
		notifyDataSetChanged();
	}
	
	//Caches the views of a row.
	static class ViewHolder {
		TextView title;
		TextView headline;
		TextView availToReq;
		TextView typeTxt;
		TextView type;
		TextView imgLoad;
		ProgressBar chkProg;
		ImageView fullImg;
		ImageView img;
		ImageView cover;
		ImageView coverSec;
	}	
}
