/*
 * Sends POST requests through one shared AsyncHttpClient to callback handlers registered by
 * integer id. A caller registers a GcApiResponseHandler under an id, then calls post with that id
 * and a requestId. Each post wraps the handler in a GCHttpClientHandler, which reports the reply
 * through onSuccess or onFailure tagged with that requestId.
 */
package com.miralor.client;

import android.util.SparseArray;

import com.miralor.exceptions.GCException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

public class GCHttpClient {

    private static GCHttpClient client;
    private SparseArray<GcApiResponseHandler> map = new SparseArray<GcApiResponseHandler>();
    private AsyncHttpClient httpClient;

    private GCHttpClient(){
        httpClient = new AsyncHttpClient();
        // Timeout of 3000 milliseconds for every request this client sends.
        httpClient.setTimeout(3000);
    }

    public static GCHttpClient getClient() {
        if(client == null){
            client = new GCHttpClient();
        }
        return client;
    }

    public void register(final int id, final GcApiResponseHandler handler) throws GCException {

        // An id stays taken until unRegister, so registering it again first throws GCException.
        if(map.get(id) != null){
            throw new GCException("hcarc001",
                    "Class is already registered with this id", null);
        }
        map.put(id, handler);
    }

    public void unRegister(final int id){
        map.remove(id);
    }

    public void post(final int id, final int requestId, final String url,
                     RequestParams params){
        final  GcApiResponseHandler handler = map.get(id);
        // With no handler under id, nothing is posted and no callback runs.
        if(handler != null){
            GCHttpClientHandler clientHandler = new GCHttpClientHandler(handler, requestId);
            httpClient.post(url, params, clientHandler);
        }
    }

}
