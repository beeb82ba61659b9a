/*
 * Receives a download result on the handler's thread, reads the image path and request id from the
 * message bundle, and passes both to onDownload.
 */
package com.miralor.dm;

import android.os.Handler;
import android.os.Message;

public abstract class GCHandler extends Handler{
	
	public static final String IMAGE = "img";
	public static final String REQ_ID = "REQ_ID";

	public GCHandler() {
		super();
	}

	@Override
	public void handleMessage(Message msg) {
		String imagePath = msg.getData().getString(IMAGE);
		int reqId = msg.getData().getInt(REQ_ID);
		onDownload(imagePath, reqId);
	}
	
	public abstract void onDownload(String fileName, int reqId);

}
