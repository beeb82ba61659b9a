package com.miralor.util;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.miralor.util.GcConstants.TwitterConstants;

import oauth.signpost.OAuth;
import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;

/**
 * Signs the user in to Twitter with OAuth 1.0a and sends the tweet_msg tweet: it gets a request
 * token, opens the authorize page in the browser, and when the browser comes back to the callback
 * it trades the verifier for the access token, saves it and tweets. Result 111 means tweeted.
 */
public class PrepareRequestTokenActivity extends Activity {

	private static final String TAG = "PrepareRequestTokenActivity.class";
	public static final String TWEET_MSG = "tweet_msg";
	private static final int TWEETED_RESULT_CODE = 111;

	private OAuthConsumer consumer;
	private OAuthProvider provider;
	private SharedPreferences prefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		consumer = new DefaultOAuthConsumer(TwitterConstants.CONSUMER_KEY, TwitterConstants.CONSUMER_SECRET);
		provider = new DefaultOAuthProvider(TwitterConstants.REQUEST_URL, TwitterConstants.ACCESS_URL,
				TwitterConstants.AUTHORIZE_URL);
		new Thread() {
			public void run() {
				try {
					final String authUrl = provider.retrieveRequestToken(consumer, TwitterConstants.OAUTH_CALLBACK_URL);
					runOnUiThread(new Runnable() {
						public void run() {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl)));
						}
					});
				} catch(Exception e) {
					Log.e(TAG, "Request token: " + e);
					finishOnUiThread(false);
				}
			}
		}.start();
	}

	/**
	 * The browser comes back here through the callback URL.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		final Uri uri = intent.getData();
		if(uri == null || !TwitterConstants.OAUTH_CALLBACK_SCHEME.equals(uri.getScheme()))
			return;
		final String tweet = getIntent().getStringExtra(TWEET_MSG);
		new Thread() {
			public void run() {
				try {
					provider.retrieveAccessToken(consumer, uri.getQueryParameter(OAuth.OAUTH_VERIFIER));
					prefs.edit()
						.putString(OAuth.OAUTH_TOKEN, consumer.getToken())
						.putString(OAuth.OAUTH_TOKEN_SECRET, consumer.getTokenSecret())
						.putString(GcConstants.LoginActivityConstants.TWITTER_ID,
								provider.getResponseParameters().getFirst("user_id"))
						.commit();
					TwitterShareUtil.sendTweet(prefs, tweet);
					finishOnUiThread(true);
				} catch(Exception e) {
					Log.e(TAG, "Access token or tweet: " + e);
					finishOnUiThread(false);
				}
			}
		}.start();
	}

	private void finishOnUiThread(final boolean tweeted) {
		runOnUiThread(new Runnable() {
			public void run() {
				if(tweeted)
					setResult(TWEETED_RESULT_CODE);
				finish();
			}
		});
	}
}
