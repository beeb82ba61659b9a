/*
 * Processes an image on its own thread. run() rounds the corners of the image at imgPath and saves
 * over that same file, and when a small image is requested it also clips a strip from the rounded
 * file. It then sends the resulting paths, tagged with key, back as a Bundle through the Handler,
 * so they arrive on that Handler's thread.
 */
package com.miralor.util;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class ImgManipulator extends Thread
{
	private String imgPath;
	private Integer key;
	private boolean small_img_req;
	private Handler mHandler;
	private Activity mActivity;
	
	// Full Image
	public ImgManipulator(String imgPath, Integer key, Handler mHandler, Activity mActivity)
	{
		this.imgPath = imgPath;
		this.key = key;
		this.mHandler = mHandler;
		this.mActivity = mActivity;
		small_img_req = false;
	}
	
	// Small and full both Image
	public ImgManipulator(String imgPath, Integer key, Handler mHandler, Activity mActivity, boolean small_img_req)
	{
		this.imgPath = imgPath;
		this.key = key;
		this.mHandler = mHandler;
		this.mActivity = mActivity;
		this.small_img_req = small_img_req;
	}
	
	@Override
	public void run() 
	{
		String r_imagePath = ImageHandler.getRoundedImagePath(imgPath, mActivity);
		if(r_imagePath == null)
			r_imagePath = "";
		
		Bundle bundle = new Bundle();
		Message msg = new Message();
		bundle.putInt(GcConstants.ImageManipulatorConstants.KEY, key);
		bundle.putString(GcConstants.ImageManipulatorConstants.FULL_IMG_PATH, r_imagePath);
		
		// Only the two-image case passes both paths and the key to GcChecksObject. Otherwise the
		// rounded path goes to ChkRedemption instead.
		if(small_img_req)
		{
			String s_imagePath = ImageHandler.clipStoreImage(r_imagePath, mActivity);
			if(s_imagePath == null)
				s_imagePath = "";
			
			GcChecksObject.setChkImage(r_imagePath, s_imagePath, key);
			
			bundle.putString(GcConstants.ImageManipulatorConstants.SMALL_IMG_PATH, s_imagePath);
		}
		else
		{
			ChkRedemption.setImagePath(r_imagePath);
		}
		msg.setData(bundle);
		mHandler.sendMessage(msg);
		
		// This drops the references once the message is sent.
		mActivity = null;
		mHandler = null;
	}
}
