package com.miralor.api;

public class MiraLorAPIUrls {
    /**
     * Every request is a POST to BASE_API_URL; the endpoint names below go in its "method" field.
     * The system property miralor.api.url points the app at another backend.
     */
    public static final String BASE_API_URL = System.getProperty("miralor.api.url", "https://api.example/api");
    public static final String BASE_IMAGE_URL = "http://images.example/uploads/images";
    //CHECK IF MOBILE VERIFICATION REQUIRED
    public static final String VERIFY_MOBILE_API = "verifyMobile";
    //REGISTER USER WITH 3P ID
    public static final String REGISTER = "register";
    //LOGIN_API USER WITH CREDS
    public static final String LOGIN_API = "login";
    /**
     * Endpoint names are case-sensitive and mixed in style ("isfbidexist" beside "getNext"). Copy
     * them exactly.
     */
    public static final String IS_FB_ID_EXIST = "isfbidexist";
    public static final String FB_OVERRIDE = "fboverwrite";
    public static final String GET_NEXT_API = "getNext";
    public static final String LOG_OUT = "logout";
    public static final String FORGOT_PWD = "forgotpwd";
    public static final String SEND_CC_API = "sendCC";
    public static final String VERIFY_CC_API = "verifyCC";
    public static final String GET_DETAIL = "getDetail";
    public static final String SHARE_REWARD = "shareReward";
    public static final String BAR_CODE = "scanQR";
    public static final String GET_CITIES_API = "getcities";
    public static final String FB_MERGE_API = "fbmerge";
    public static final String NOTIFICATION = "getNotifications" ;
    public static final String UNREAD_NOTIFICATION = "getUnreadNotifications" ;



}
