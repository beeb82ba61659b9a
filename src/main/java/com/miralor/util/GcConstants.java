/*
 * Holds the app's fixed values in nested static classes grouped by topic: activity IDs, app-wide
 * keys and defaults, API field names, image bundle keys, login defaults, per-screen request and
 * result codes, and Twitter OAuth endpoints. The outer class declares nothing of its own, and
 * every value is public static final. ImgManipulator reads the three ImageManipulatorConstants
 * keys. The Twitter URLs are the only values that depend on a system property, which is read when
 * TwitterConstants is first initialized.
 */
package com.miralor.util;

public class GcConstants
{
	/**
	 * Activity IDs run 0 to 6 and are all distinct, so a new ID should take the next free number.
	 */
	public static final class ActivityIDs
	{
		public static final int TEST_ACTIVITY_ID = 0;
		
		public static final int LOGIN_ACTIVITY_ID = 1;
		public static final int HOME_ACTIVITY_ID = 2;
		public static final int MY_CHKS_LIST_ACTIVITY_ID = 3;
		public static final int MY_CHKS_DETAIL_ACTIVITY_ID = 4;
		public static final int GET_CHKD_ACTIVITY_ID = 5;	
		public static final int BROWSE_ACTIVITY_ID = 6;
	}
		
	public static final class AppConstants
	{
		// Constants for BugSense
		public static final String BUG_SENSE_API_KEY = "YOUR_BUGSENSE_API_KEY";
		
		// Constant for Session ID
		public static final String SESSION_ID = "MAC";
		public static final String DEFAULT_SESSION_ID = "no_id";
		
		// Constant for User ID
		public static final String USER_ID = "user_id";
		/**
		 * This is the same string "-1" as LoginActivityConstants.LOGGED_IN_USER_DEFAULT_ID, but
		 * the two are separate fields, so changing one leaves the other as it was.
		 */
		public static final String DEFAULT_USER_ID = "-1";
		
		//Constant for Facebook App
		public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
		public static final String APP_SECRET = "YOUR_FACEBOOK_APP_SECRET";
		public static final String[] FB_PERMISSION_LIST = {"email", "user_birthday", "user_location"};
		
		// Constant for Font
		public static final String FONT =  "fonts/BebasNeue.otf";
		
		// Constant for City List File
		public static final String CITY_LIST_PATH = "/citylist";
	}
	
	public static final class APIConstants
	{
		// Constant used for identify API
		public static final String API_REQUEST_METHOD = "method";
		public static final String API_RESPONSE_STATUS = "status";
		
		// API Response Success Code
		public static final int API_SUCCESS_CODE = 1;
		/**
		 * Success has two forms, the int 1 and the string "success", and nothing links the two
		 * fields.
		 */
		public static final String API_SUCCESS_STRING = "success";
	}
	
	/**
	 * These are the Bundle keys for ImgManipulator's result message. KEY holds an int and the two
	 * path keys hold strings, and SMALL_IMG_PATH is put only when a small image was requested.
	 */
	public static final class ImageManipulatorConstants
	{
		public static final String KEY = "KEY";
		public static final String FULL_IMG_PATH = "FULL_IMG_PATH";
		public static final String SMALL_IMG_PATH = "SMALL_IMG_PATH";
	}
	
	public static final class LoginActivityConstants
	{
		public static final String TWITTER_ID = "twitter_id";
		public static final String LOGIN_TYPE = "login_type";
		public static final String LOGIN_TYPE_FB = "fb";
		public static final String LOGIN_TYPE_PASS = "pass";
		public static final String LOGIN_TYPE_DEFAULT = "default_login";
		
		// Constants for Logged In User
		public static final String LOGGED_IN_USER_ID = "id";
		public static final String LOGGED_IN_USER_FB_ID = "fb_id";
		public static final String LOGGED_IN_USER_NAME = "name";
		public static final String LOGGED_IN_USER_CITY = "city";
		public static final String LOGGED_IN_USER_ADDRESS = "address";
		public static final String LOGGED_IN_USER_FB_ACCESS_TOKEN = "fb_token";
		public static final String LOGGED_IN_USER_FB_ACCESS_EXPIRES = "fb_expires";
		
		// Constants for Logged In User Default Value
		public static final String LOGGED_IN_USER_DEFAULT_ID = "-1";
		public static final String LOGGED_IN_USER_DEFAULT_FB_ID = "no_fb";
		public static final String LOGGED_IN_USER_DEFAULT_NAME = "";
		public static final String LOGGED_IN_USER_DEFAULT_CITY = "no_city";
		public static final String LOGGED_IN_USER_DEFAULT_ADDRESS = "unavailable";
		public static final String LOGGED_IN_USER_DEFAULT_FB_ACCESS_TOKEN = "no_token";
		/**
		 * This is a boxed Long, unlike the other defaults here, which are String or int.
		 */
		public static final Long LOGGED_IN_USER_DEFAULT_FB_ACCESS_EXPIRES = 0L;
		
		public static final int DEFAULT_CONFIRMATION_CODE = -1;
		
		// Constants For Forgot Password
		public static final String FORGOT_PWD_MSG = "We have sent you a new password!";
		
		// Constant for Register Mobile No.
		public static final int MAX_LEN_MOBILE_NO = 10;
		
		// Some Constants
		public static final String SOME_ERROR_MSG = "Some error occured";		
		
		// Constants for checking Facebook Access Token
		public static final String FB_ACCESS_TYPE = "fb_access";
		public static final String FB_ACCESS_TYPE_LOGIN = "fb_access_login";
		public static final String FB_ACCESS_TYPE_REG = "fb_access_reg";
		
		//Constants for Milliseconds in a day
		public static final long MILLI_SECONDS_IN_A_DAY = 86400000;
	}
	
	public static final class HomeActivityConstants
	{
		/**
		 * Request codes 1 and 2 are distinct only within this class, since the list and detail
		 * classes below also use 1.
		 */
		public static final int START_MY_CHK_LIST_ACTIVITY = 1;
		public static final int START_GET_CHKD_ACTIVITY = 2;
		public static final int BACK_TO_PARENT_RESPONSE_CODE = 200;
	}
	
	public static final class MyChksListActivityConstants
	{
		public static final int START_MY_CHK_DETAIL_ACTIVITY = 1;
		/**
		 * APP_LOGOUT_RESPONSE_CODE is 100 in all three classes that declare it, and
		 * BACK_TO_PARENT_RESPONSE_CODE is 200 in all four. Each is its own field, so changing one
		 * class's value splits them.
		 */
		public static final int APP_LOGOUT_RESPONSE_CODE =  100;
		public static final int BACK_TO_PARENT_RESPONSE_CODE = 200;
		
		public static final String DEFAULT_IMG_PATH = "default_path";
	}

	public static final class MyChksDetailActivityConstants
	{
		public static final int START_GET_CHKD_ACTIVITY = 1;
		public static final int APP_LOGOUT_RESPONSE_CODE =  100;
		public static final int BACK_TO_PARENT_RESPONSE_CODE = 200;
	}

	public static final class GetChkdActivityConstants
	{
		public static final int APP_LOGOUT_RESPONSE_CODE = 100;
		public static final int BACK_TO_PARENT_RESPONSE_CODE = 200;
	}
	
	public static final class TwitterConstants
	{
		public static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
		public static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
		// The system property twitter.base.url points these at another server.
		public static final String BASE_URL = System.getProperty("twitter.base.url", "http://api.twitter.com");
		/**
		 * BASE_URL is read once, at class initialization, so setting the property later changes
		 * none of these URLs. With the property unset, each URL is the default host followed by
		 * its own path.
		 */
		public static final String REQUEST_URL = BASE_URL + "/oauth/request_token";
		public static final String ACCESS_URL = BASE_URL + "/oauth/access_token";
		public static final String AUTHORIZE_URL = BASE_URL + "/oauth/authorize";
		public static final String STATUS_URL = BASE_URL + "/1.1/statuses/update.json";
		public static final String OAUTH_CALLBACK_SCHEME = "miralor-oauth-twitter";
		public static final String OAUTH_CALLBACK_HOST = "callback";
		/**
		 * This joins scheme and host with "://", so editing either field changes the callback URL,
		 * which does not depend on BASE_URL.
		 */
		public static final String OAUTH_CALLBACK_URL = OAUTH_CALLBACK_SCHEME + "://" + OAUTH_CALLBACK_HOST;
	}
}
