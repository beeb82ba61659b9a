/*
 * Keeps a static map of MyChks objects keyed by integer, shared across the process until clearChks
 * is called.
 */
package com.miralor.util;

import java.util.HashMap;

public class GcChecksObject {
	private static HashMap<Integer,MyChks> mychks=new HashMap<Integer,MyChks>();
	
	
	public static void addMyChks(Integer key,MyChks myChk)
	{
		mychks.put(key, myChk);
	}
	
	/**
	 * The offset is the number of stored entries.
	 */
	public static int getChkOffset()
	{
		return mychks.size();
	}
	public static boolean searchMyChks(Integer chksKey)
	{
		return mychks.containsKey(chksKey);
	}
	
	public static MyChks getMyChks(Integer key)
	{
		return mychks.get(key);
	}
	
	/**
	 * loc must be a stored key; otherwise get returns null and the call throws a
	 * NullPointerException.
	 */
	public static void setChkImage(String fullImgPath,String smallImgPath,int loc)
	{
		mychks.get(loc).setImagePath(fullImgPath,smallImgPath);
	}
	
	public static void clearChks()
	{
		mychks.clear();
	}
	
}
