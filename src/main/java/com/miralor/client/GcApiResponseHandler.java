/*
 * Callbacks for GCHttpClient; id is the requestId given to post, not the registration id.
 */
package com.miralor.client;

import com.miralor.exceptions.ErrorObject;

import org.json.JSONObject;

public abstract class GcApiResponseHandler {

    public abstract void onFailure(final int id, final ErrorObject errorObject);
    public abstract void onSuccess(final int id, final JSONObject jObject);
}
