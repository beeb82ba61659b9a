/*
 * Base for the app's screens that call the server. Subclasses create the progress dialog, then
 * post show or cancel messages to the shared handler. They also number requests with getNextReqId
 * and record each id in the sparse arrays so answers can be matched.
 */
package com.miralor.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.miralor.R;
import com.miralor.util.GCHelper;

public abstract class GCActivity extends Activity {

	protected ProgressDialog prgDialog;
	protected static final int MAX_REQ_NUM = 100;   
    /**
     * Static, so every screen built on this class draws from one counter.
     */
    protected static int sReqId;   
    protected SparseArray<String> mReqToMethod = new SparseArray<String>();
    protected SparseArray<String> mReqToUi = new SparseArray<String>(); 
	
	abstract void setProgressDialog();
	
	/**
	 * Created while the activity is built, so it runs messages on that thread's looper, the UI
	 * thread for an activity.
	 */
	protected final Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The show key shows the dialog, and the cancel key hides it only if it is still showing.
			if(msg.getData().containsKey(GCHelper.P_DIALOG_SHOW)){
				prgDialog.setTitle(R.string.pls_wait);
				prgDialog.setMessage(getString(R.string.requesting_server));
				prgDialog.show();
			} else if(msg.getData().containsKey(GCHelper.P_DIALOG_CANCEL)){
				if(prgDialog!=null && prgDialog.isShowing()){
					prgDialog.cancel();
				}
			}
		}
	};

	/**
	 * Ids run from 1 to MAX_REQ_NUM and then wrap. From 0 the first call gives 1. When the counter
	 * is 99 the next call gives 100, and after that (100 % 100) + 1 gives 1 again.
	 */
	protected int getNextReqId() {   
        if (sReqId < MAX_REQ_NUM)   
            sReqId++;   
        else   
            sReqId = (sReqId % MAX_REQ_NUM) + 1;   
  
        return sReqId;   
    }   
  
    /**
     * Drops the earlier request id found under this tag, then maps the new id to it, so the tag
     * points at the newest request.
     */
    protected void addReqToUi(int i, String ui_tag) {   
        int index = mReqToUi.indexOfValue(ui_tag);   
        if (index >= 0){   
            int req_id = mReqToUi.keyAt(index);   
            mReqToUi.delete(req_id);   
        }     
  
        mReqToUi.put(i, ui_tag);   
    }   
    
    /**
     * Only checks that some active network exists. It does not check whether that network is
     * connected.
     */
    protected boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null;
	}
}
