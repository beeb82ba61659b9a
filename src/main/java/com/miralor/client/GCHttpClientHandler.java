/*
 * Turns one HTTP reply into a single callback on the wrapped GcApiResponseHandler, tagged with the
 * requestId given at construction. A transport failure becomes a fixed ErrorObject. A received
 * body is parsed as JSON and split by its "status" field into success with the "data" object or
 * failure with the server's "error" code.
 */
package com.miralor.client;

import android.util.Log;

import com.miralor.exceptions.ErrorObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class GCHttpClientHandler extends AsyncHttpResponseHandler {

    private final GcApiResponseHandler handler;

    private final int requestId;

    private final static  String TAG = "GCHttpClientHandler.class";

    public GCHttpClientHandler(final GcApiResponseHandler handler, final int requestId) {
        this.handler = handler;
        this.requestId = requestId;
    }

    @Override
    public void onFailure(final Throwable t) {
        // Every transport failure gives the same code "co0001", whatever the Throwable was.
        final ErrorObject errObject = new ErrorObject("co0001",
                "Something went wrong! Please try later.");
        handler.onFailure(requestId, errObject);
    }

    @Override
    public void onSuccess(final String response) {

        // The response body may carry session tokens, so it is not logged.
        Log.i(TAG, "Server Response received for request " + requestId);
        JSONObject object = null;
        ErrorObject errObject = null;

        try {
            object = new JSONObject(response);
            final int status = object.getInt("status");
            // For example, {"status":1,"data":{"points":5}} reaches onSuccess as {"points":5}, and
            // {"status":0,"error":"x"} reaches onFailure with code "x" and an empty message; a
            // missing or non-object "data" gives an empty object.
            if(status == 1){
                try{
                    object = object.getJSONObject("data");
                }catch (JSONException e){
                    // No "data" payload: report success with an empty object
                    object = new JSONObject();
                }

            }else{
                final String errorCode = object.getString("error");
                errObject = new ErrorObject(errorCode, "");
            }
        }  catch (JSONException e) {
              // Unparseable text, a missing or non-numeric "status", or a failed status without
              // "error" all end here.
              errObject = new ErrorObject("bo0001", "Server sent invalid output");
        }

        if(errObject != null){
            handler.onFailure(requestId, errObject);
        }else{
            handler.onSuccess(requestId, object);
        }

    }

}
