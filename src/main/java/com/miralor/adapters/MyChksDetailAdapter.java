/*
 * Backs a list view with check-redemption rows, each showing a headline, type,
 * available-to-required text, a progress bar and one background image that all rows share. Callers
 * add items through addRedemption, set the image once through updateAndRefresh and empty the list
 * through clearAdapter. Each of these calls notifyDataSetChanged, so the list rebinds its rows
 * through getView. The adapter owns the item list, while the drawable and the imgAvail flag are
 * state shared by every row.
 */
package com.miralor.adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miralor.R;
import com.miralor.util.ChkRedemption;
import com.miralor.util.GCHelper;

import java.util.ArrayList;
import java.util.List;

public class MyChksDetailAdapter extends BaseAdapter{
	
	private Activity mActivity;
	
	private List<ChkRedemption> redemption;
	
	private static final String TAG = "MyChksDetailAdapter";
	
	private Drawable background;
	
	/**
	 * Set only by updateAndRefresh and never cleared here; while it is true, getView ignores
	 * convertView.
	 */
	private boolean imgAvail;
	
	/**
	 * The inflater of this adapter's own activity.
	 */
	private LayoutInflater inflater;
	
	public MyChksDetailAdapter(Activity activity) {
		mActivity = activity;
        inflater = mActivity.getLayoutInflater();
        redemption = new ArrayList<ChkRedemption>();
        imgAvail = false;
        background = null;
    }

	@Override
	public int getCount() {
		return redemption.size();
	}

	@Override
	public Object getItem(int position) {
		// A position outside 0 to getCount() - 1 makes List.get throw IndexOutOfBoundsException.
		return redemption.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		// A recycled row is rebound below. After updateAndRefresh, every call inflates a new row,
		// so each row shows the shared background.
		if(convertView == null || imgAvail) {
			view = inflater.inflate(R.layout.my_chk_detail_col, null);
		}
		final ChkRedemption redem = redemption.get(position);
		
		final TextView headline = (TextView)view.findViewById(R.id.txtOver);
		final TextView type = (TextView)view.findViewById(R.id.chks);
		final TextView availToReq = (TextView)view.findViewById(R.id.prog);
		final TextView typeTxt = (TextView)view.findViewById(R.id.progTxt);
		final ProgressBar chkProg = (ProgressBar)view.findViewById(R.id.prog_bar);
		final ImageView fullImg = (ImageView)view.findViewById(R.id.full_img);
		final TextView imgLoad = (TextView)view.findViewById(R.id.img_load);
		
		// A null or empty value leaves its field as inflated, or as last bound on a reused row.
		if(!GCHelper.isNullEmpty(redem.getHeadline())) {
			headline.setText(redem.getHeadline());
		}
		if(!GCHelper.isNullEmpty(redem.getAvailToReq())) {
			availToReq.setText(redem.getAvailToReq());
		}
		// Type comes from a static getter on ChkRedemption, so every row shows the same type.
		if(!GCHelper.isNullEmpty(ChkRedemption.getType())) {
			type.setText(ChkRedemption.getType());
		}
		if(!GCHelper.isNullEmpty(redem.getTypeText())) {
			typeTxt.setText(redem.getTypeText());
		}
		
		// This static flag, not imgAvail, decides whether the image is shown; before
		// updateAndRefresh the drawable is still null.
		if(ChkRedemption.isImgAvailable()) {
			fullImg.setImageDrawable(background);
			imgLoad.setVisibility(View.GONE);
		}
		
		// getAvailToReq gives the progress only when it holds "avail/req" with two whole numbers,
		// such as "3/4"; otherwise the bar stays at 0.
		int progress = 0;
		if(redem.getAvailToReq() != null && redem.getAvailToReq().matches("\\d+/\\d+")) {
			String[] availReq = redem.getAvailToReq().split("/");
			int avail = Integer.parseInt(availReq[0]);
			int req = Integer.parseInt(availReq[1]);
			
			//Percent progress = avail/req
			progress = (int)(((float)avail/req) * 100);
		}
		
		// Avail above req overshoots, as "5/4" gives 125 here before this clamps it to 100.
		if(progress > 100) {
			progress = 100;
		}
		
		chkProg.setProgress(progress);
		
		Log.i(TAG, "MyChksDetailAdapter::getView() executed successfuly.");
		
		return view;
	}
	
	public void updateAndRefresh(String imgLoc) {
		// A non-empty path is decoded from the file; otherwise the bundled full_card drawable is
		// used.
		if(!GCHelper.isNullEmpty(imgLoc)) {
			background = Drawable.createFromPath(imgLoc);
		} else {
			background = mActivity.getResources().getDrawable(R.drawable.full_card);
		}
		imgAvail = true;
		notifyDataSetChanged();
	}
	
	public void addRedemption(ChkRedemption rede) {
		redemption.add(rede);
		notifyDataSetChanged();
	}
	
	public void clearAdapter() {
		redemption.clear();
		notifyDataSetChanged();
		//Detach the background drawable from its callback.
		if(background != null) {
			// The background field still holds the drawable, so rows bound later reuse it.
			background.setCallback(null);
		}
	}
	
	static class ViewHolder {
		TextView headline;
		TextView availToReq;
		TextView typeTxt;
		TextView type;
		TextView imgLoad;
		ProgressBar chkProg;
		ImageView fullImg;
		
	}

}
