/*
 * Downloads queued image URLs one at a time on a single background thread, then sends each
 * request's GCHandler the local file path. add() replies at once when the file is already on disk;
 * otherwise it queues an Image and starts or wakes the worker. The queue, the worker and status
 * are static and shared, and the worker waits on the runnable's monitor when the queue empties.
 */
package com.miralor.dm;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.miralor.util.GCFileManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageDowndloadRunnable implements Runnable {
	
	/**
	 * Created by the first add() that queues an image; it is also the lock the worker holds and
	 * waits on, so add() must lock it to notify.
	 */
	private static ImageDowndloadRunnable mRunnable;
	private static List<Image> images;
	
	private static final String TAG = "ImageDownloadRunnable.class";
	
	private static final byte WAIT = 0;
	private static final byte ACTIVE = 1;
	private static final byte STARTED = 2;
	
	/**
	 * Volatile because add() reads it without holding the lock.
	 */
	static volatile byte status;
	@Override
	public void run() {
		boolean on = true;
		while(on) {
			synchronized(mRunnable) {
				status = ACTIVE;
				if(!images.isEmpty()) {
					Image image = images.remove(0);
					String imgUrl = image.fileName;
					URL url = null;
					try {
						// A malformed URL leaves url null, so nothing is fetched, but a path is
						// still sent below.
						url = new URL(imgUrl);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
					InputStream is = null;
					if(url != null) {
						try {
							is = (InputStream) url.getContent();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					String path = GCFileManager.getPath(image.fileName);
					if(is != null)
						GCFileManager.saveFile(path, is);
					// Sent even when no file was written, so the receiver may get a path with no
					// file behind it.
					image.handler.sendMessage(getMessage(path, image.reqId));	
					// sleep until add() queues a new image
					if(images.isEmpty()) {
						try {
							// WAIT tells add() that a notify is needed to wake this thread. It is
							// set before the queue is looked at again, so an image that add() queues
							// after the first look is either seen here or followed by a notify.
							status = WAIT;
							if(images.isEmpty())
								mRunnable.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	private static Message getMessage(String path, int reqId) {
		Message message = new Message();
		Bundle data = new Bundle();
		data.putString(GCHandler.IMAGE, path);
		data.putInt(GCHandler.REQ_ID, reqId);
		message.setData(data);
		return message;
	}
	
	private ImageDowndloadRunnable() {
		
	}
	
	/**
	 * A file already on disk is answered here, on the caller's thread, through sendMessage.
	 */
	static void add(GCHandler handler, String fileName, int reqId) {
		String path;
		if((path = isFilePresent(fileName)) != null) {
			handler.sendMessage(getMessage(path, reqId));
		} else {
			// add() and the worker change the queue from two threads.
			if(images == null)
				images = Collections.synchronizedList(new ArrayList<Image>());
			images.add(new Image(handler, fileName, reqId));
			if(mRunnable == null) {
				mRunnable = new ImageDowndloadRunnable();
				Thread th = new Thread(mRunnable);
				status = STARTED;
				th.start();
			} else {
				// A worker that is still ACTIVE finds the new image on its next pass without a
				// notify.
				if(status == WAIT) {
					synchronized(mRunnable) {
						mRunnable.notify();
					}
				}
			}
		}
	}
	private static String isFilePresent(String imgUrl) {
		String path = GCFileManager.getPath(imgUrl);
		int indx = path.lastIndexOf(File.separator);
		String dirPath = path.substring(0, indx);
		String fileName = path.substring(indx+1);
		File dir = new File(dirPath);
		if(dir.exists() && dir.isDirectory() && dir.canRead() && dir.canWrite()){
			if(dir.listFiles() == null)
				return null;
			for(File file: dir.listFiles()) {
				if(file.exists() && file.isFile()) {
					if(file.getName().equals(fileName)) {
						Log.i(TAG, "file present");
						return path;
					}
				}
			}
		}
		
		return null;
	}
	
	
	public static void stopAllDownload() {
		if(images != null)
			images.clear();
	}

	private static class Image {
		
		String fileName;
		int reqId;
		GCHandler handler;
		
		public Image(GCHandler handler, String fileName, int reqId) {
			this.handler = handler;
			this.fileName = fileName;
			this.reqId = reqId;
		}
	}
}
