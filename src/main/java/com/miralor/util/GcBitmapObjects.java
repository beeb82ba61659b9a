/*
 * Keeps two static Drawable caches, small and large, with the same add and get pattern. A get
 * returns null until its map has been created by an add, and clearAll empties both maps.
 */
package com.miralor.util;

import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * Process-wide caches keyed by list index; each map is created on its first add.
 */
public class GcBitmapObjects {

	private static HashMap<Integer, Drawable> mapSmallDrawable;
	private static HashMap<Integer, Drawable> mapLargeDrawable;
	
	public static void addSmallDrawable(Integer key,Drawable d) {
		if(mapSmallDrawable == null)
			mapSmallDrawable = new HashMap<Integer, Drawable>();
		mapSmallDrawable.put(key, d);
	}
	
	public static Drawable getSmallDrawable(Integer key) {
		if(mapSmallDrawable == null)
			return null;
		return mapSmallDrawable.get(key);
	}
	
	public static void addLargeDrawable(Integer key,Drawable d) {
		if(mapLargeDrawable == null)
			mapLargeDrawable = new HashMap<Integer, Drawable>();
		mapLargeDrawable.put(key, d);
	}
	
	public static Drawable getLargeDrawable(Integer key) {
		if(mapLargeDrawable == null)
			return null;
		return mapLargeDrawable.get(key);
	}
	
	/**
	 * Clearing each drawable's callback first detaches it from any View it was set on, so the
	 * cleared entries no longer point at views.
	 */
	public static void clearAll() {
		if(mapLargeDrawable != null)
		{
			for(Drawable  s : mapLargeDrawable.values())
			{
			    s.setCallback(null);
			 }
			mapLargeDrawable.clear();
		}
		if(mapSmallDrawable != null)
		{
			for(Drawable  s : mapSmallDrawable.values())
			{
			    s.setCallback(null);
			 }
			mapSmallDrawable.clear();
		}
	}
	/**
	 * Counts only the large cache; small drawables are not included.
	 */
	public static int getSize()
	{
		if(mapLargeDrawable != null)
		return mapLargeDrawable.size();
		
		// 0 when no large drawable has ever been added.
		return 0;
	}

}
