package com.miralor.util;

import android.content.SharedPreferences;

import com.miralor.util.GcConstants.TwitterConstants;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import oauth.signpost.OAuth;
import oauth.signpost.OAuthConsumer;
import oauth.signpost.basic.DefaultOAuthConsumer;

/**
 * Posts tweets with the access token and secret that PrepareRequestTokenActivity saved.
 */
public class TwitterShareUtil {

	/**
	 * True when an access token and its secret are saved.
	 */
	public static boolean isAuthenticated(SharedPreferences prefs) {
		return !GCHelper.isNullEmpty(prefs.getString(OAuth.OAUTH_TOKEN, ""))
				&& !GCHelper.isNullEmpty(prefs.getString(OAuth.OAUTH_TOKEN_SECRET, ""));
	}

	/**
	 * Posts msg as a status update, signed with the saved token. Throws when the service refuses
	 * it, as it does a duplicate status. Runs on the network, so never on the main thread.
	 */
	public static void sendTweet(SharedPreferences prefs, String msg) throws Exception {
		OAuthConsumer consumer = new DefaultOAuthConsumer(TwitterConstants.CONSUMER_KEY, TwitterConstants.CONSUMER_SECRET);
		consumer.setTokenWithSecret(prefs.getString(OAuth.OAUTH_TOKEN, ""), prefs.getString(OAuth.OAUTH_TOKEN_SECRET, ""));
		// The status goes in the query, so that the signature covers it.
		URL url = new URL(TwitterConstants.STATUS_URL + "?status=" + OAuth.percentEncode(msg));
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod("POST");
		consumer.sign(connection);
		int code = connection.getResponseCode();
		connection.disconnect();
		if(code != HttpURLConnection.HTTP_OK)
			throw new IOException("Status update refused: HTTP " + code);
	}
}
