package com.miralor.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * NotifListAdapter class is used to provide 
 * custom adapter and design for the notif 
 * main page.
 *
 */
public class NotifListAdapter extends BaseAdapter {
	
	/**
	 * The activity
	 */
	private Activity activity;
	
	/**
	 * The inflater
	 */
	private static LayoutInflater inflater = null;
	
	/**
	 * HashSet of position
	 */
	private HashSet<Integer> mPositions;
	
	private int unreadCount;

	/**
	 * Datas that needs to be attached.
	 */
	private List<Data> datas;
	
	/**
	 * The data objects of every list item
	 */
	public static class Data { 
		String name;
		String msg;
		Drawable pic;
		
		/**
		 * The notification id
		 */
		Integer id;
		
		public Data(Integer id, String msg, Drawable pic, String name) {
			this.id = id;
			this.msg = msg;
			this.pic = pic;
			this.name = name;
		}
	}
	
	/**
	 * Returns the count of attache list
	 */
	@Override
	public int getCount() {
		
		if(datas == null)
			return 0;
		
		return datas.size();
	}

	/**
	 * Returns the index itself
	 */
	@Override
	public Object getItem(int index) {
		// Returns the position itself, not the Data at that position.
		return index;
	}

	/**
	 * Same as above
	 */
	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View row, ViewGroup container) {

		View vi = row;
	    if(row == null)
	        vi = inflater.inflate(R.layout.notif_list_row, null);
		
		TextView msg = (TextView) vi.findViewById(R.id.notif_msg);
		
		// Rows at positions below getUnreadCount() are bold. The else resets recycled rows that
		// were bold.
		if(index < getUnreadCount()) msg.setTypeface(null, Typeface.BOLD);
		else msg.setTypeface(null, Typeface.NORMAL);
		ImageView image = (ImageView) vi.findViewById(R.id.notif_img);
		msg.setText(datas.get(index).msg);
		// The no_image placeholder also clears a picture left on a recycled row.
		if(datas.get(index).pic != null) {
			image.setImageDrawable(datas.get(index).pic);
			mPositions.add(index);
		} else
			image.setImageResource(R.drawable.no_image);
			
		
		return vi;
	}
	
	/**
	 * This constructor is used when called by the
	 * android activity
	 */
	public NotifListAdapter(Activity mActivity, String[] mStrings) {
		this.activity = mActivity;
		datas = new ArrayList<Data>();
		// The inflater is static, so each new adapter replaces the one shared by all instances.
		inflater = (LayoutInflater)activity.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPositions = new HashSet<Integer>();
	}

	public void discardPrevNotifs() {
		datas.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Does not notify the list. The id is unboxed on return, so a null id throws
	 * NullPointerException.
	 */
	public int addData(Data data) {
		datas.add(data);
		return data.id;
	}
	
	/**
	 * id is matched against Data.id, not a list position; an unknown id is ignored.
	 */
	public void imageArrived(int id, Drawable drawable) {
		Data obj = search(id);
		if(obj != null) {
			obj.pic = drawable;
			notifyDataSetChanged();
		}
	}
	
	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}
	
	public Data search(int key) {
		for (Data data : datas) {
			// Comparing an Integer with an int unboxes it, so ids are compared by value.
			if(data.id == key)
				return data;
		}
		return null;
	}
	
	public void sortData() {
		
		//Sort by id, highest first
		Collections.sort(datas, new Comparator<Data>() {
			@Override
			public int compare(Data first, Data second) {
				// Highest id first: ids 3, 9, 5 become 9, 5, 3. The list is not notified.
				return (first.id.intValue() < second.id.intValue() ? 1 : (first.id.intValue() == second.id.intValue() ? 0 : -1));
			}
		});
	}
	
}
