package com.miralor.dm;

import android.util.SparseArray;

import com.miralor.exceptions.GCException;
import com.miralor.exceptions.GC_ERROR.DOWNLOAD_MANAGER;

/**
 * This class provides a download manager to download images and save them in the sdcard and return
 * path of downloaded images. All classes need to First register with this manager with an id before being able to use
 * it's services.
 * 
 *
 */
public class DownloadManager {
	
	private static DownloadManager mDM;
	private SparseArray<GCHandler> map = new SparseArray<GCHandler>();
	
	/**
	 * This method is to get reference DownloadManager
	 * @return
	 * 			returns singleton instance of DownloadManager
	 */
	public static DownloadManager getDownloadManager() {
		// Created on the first call and reused afterwards, so every caller shares one handler
		// registry.
		return mDM != null? mDM: (mDM = new DownloadManager());
	}
	
	private DownloadManager() {}
	
	/**
	 * This method is used by various classes to register itself with DownloadManager. Register with existing id 
	 * will throw GCException.
	 * 
	 * @param id
	 * 			-id to register with.
	 * @param handler
	 * 			-Subclass the GCHandler and pass it's instance. Subclass will have onDownload(...) with image path 
	 * 			 as argument whenever any image requested is downloaded or already present.
	 * @return
	 * 			returns the handler same as passed.
	 * @throws GCException
	 * 			throws exception if id is already registered with DownloadManager class.
	 */
	public GCHandler register(int id, GCHandler handler) throws GCException {
		// One handler per id; registering a taken id throws, even with the same handler, and never
		// replaces the old one.
		if(map.get(id) != null)
			throw new GCException(DOWNLOAD_MANAGER.ALREADY_REGISTERED_CODE, DOWNLOAD_MANAGER.ALREADY_REGISTERED_MESSAGE, null);
		map.put(id, handler);
		return handler;
	}
	
	/**
	 * Client should unregister itself when done. Else Instance of those classes will not be GC'd
	 * @param id
	 * 			-id to unregister with.
	 * @param handler
	 * 			-handler to unregister
	 */
	public void unregister(int id, GCHandler handler) {
		// Removes by id only; the handler argument is not checked, and an unknown id is ignored.
		map.remove(id);
	}
	
	/**
	 * This method is to download image and get it's path in the file system.
	 * @param fileName
	 * 			-url of the image to download.
	 * @param id
	 * 			-id used to register
	 * @param reqId
	 * 			-unique id for each req.
	 */
	public void getImage(String fileName, int id, int reqId) {
		// A request with an unregistered id is dropped and no callback ever arrives.
		GCHandler handler = map.get(id);
		if(handler != null)
			ImageDowndloadRunnable.add(handler, fileName, reqId);
	}
	
	/**
	 * Clears only queued requests; an image already taken by the worker still finishes and
	 * notifies its handler.
	 */
	public void forceStopAllDownloads() {
		ImageDowndloadRunnable.stopAllDownload();
	}

}
