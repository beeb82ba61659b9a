/*
 * Holds request parameter key strings as compile-time constants, grouped into nested classes named
 * after endpoints, with no methods or state. Keys such as "mobile", "fb_id", "id" and "token"
 * repeat across groups, but each group keeps its own copy, so editing one group's value leaves the
 * others unchanged. Every field is a static final String literal, so javac inlines the value into
 * each class that uses it, and a changed key only reaches that class once it is recompiled.
 */
package com.miralor.api;

public class APIRequestTags {


    /*LOGIN_API REQ TAGS*/
    public static class LOGIN{
        /**
         * Named MOBILE_NO but holds "mobile", the same value as REGISTER.MOBILE, FORGOT_PWD.MOBILE
         * and SEND_CC.MOBILE_NO.
         */
        public static final String  MOBILE_NO = "mobile" ;
        public static final String  PASSWORD = "password" ;
        public static final String  FB_ID = "fb_id" ;

    }

    /*REGISTER_API REQ TAGS*/
    public static class REGISTER{
        public static final String  NAME = "name" ;
        public static final String  MOBILE = "mobile" ;
        public static final String  GENDER = "gender" ;
        public static final String  EMAIL = "email" ;
        public static final String  CITY = "city" ;
        public static final String  FB_ID = "fb_id" ;
        public static final String  B_DAY = "birthday" ;
    }

    /*VERIFY_MOBILE REQ TAGS*/
    public static class VERIFY_MOBILE{
        public static final String MOBILE_NO = "mobile";
        /**
         * FB_LOGIN holds "fbFlag", the only camel-case value in this group.
         */
        public static final String FB_LOGIN = "fbFlag";
    }

    /*IS_FB_ID_EXIST REQ TAGS*/
    public static class IS_FB_ID_EXIST {
        public static final String  FB_ID = "fb_id" ;
    }

    /*FORGOT_PWD REQ TAGS*/
    public static final  class FORGOT_PWD{
         public static final String MOBILE = "mobile";
    }

    /*LOG_OUT REQ TAGS*/
    public static final  class LOG_OUT{
         /**
          * USER_ID holds "id", not "user_id", here and in GET_NEXT, GET_DETAILS, SHARE_REWARD,
          * BAR_CODE, GET_NOTIFICATION and NOTIFICATION.
          */
         public static final String USER_ID = "id";
        public static final String TOKEN = "token";
    }

    /*FB_OVER_WRITE REQ TAGS*/
    public static final  class  FB_OVER_WRITE{
        public static final String FB_ID = "fb_id";
        public static final String NAME = "name";
        public static final String  EMAIL = "email" ;
        public static final String  CITY = "city" ;
        public static final String  GENDER = "gender" ;
        public static final String  B_DAY = "birthday" ;

    }

    /*GET_NEXT REQ TAGS*/
    public static class GET_NEXT{
       /**
        * Next to the FILTER and WHAT keys, the FILTER_ and WHAT_ constants hold the plain words
        * "new", "popular", "nearby", "offer", "location" and "checks".
        */
       public static final String FILTER = "filter";
       public static final String FILTER_NEW = "new";
       public static final String FILTER_POPULAR = "popular";
       public static final String FILTER_NEARBY = "nearby";
        /**
         * LIMIT and OFFSET have the same values as in NOTIFICATION, while LAT, LNG and SEARCH
         * appear in no other group in this class.
         */
        public static final String LIMIT = "limit";
        public static final String OFFSET = "offset";
        public static final String USER_ID = "id";
        public static final String TOKEN = "token";
        public static final String WHAT = "what";
        public static final String WHAT_OFFER = "offer";
        public static final String WHAT_LOCATION = "location";
        public static final String WHAT_CHECKS = "checks";
        public static final String LAT = "lat";
        public static final String LNG = "lng";
        public static final String SEARCH = "search";

    }

    /*
    * SEND_CC REQ TAGS*/

    public static class SEND_CC {
        public static final String MOBILE_NO = "mobile";
    }

    public static final class GET_DETAILS{
        public static final String USER_ID = "id";
        public static final String TOKEN = "token";
        public static final String TYPE = "type";
        /**
         * TYPE and TYPE_ID repeat in SHARE_REWARD with the same values, "type" and "type_id".
         */
        public static final String TYPE_ID = "type_id";
    }

    public static final class SHARE_REWARD{
        public static final String USER_ID = "id";
        public static final String TOKEN = "token";
        public static final String OFFER_ID = "offer_id";
        public static final String BRAND_ID = "brand_id";
        public static final String TYPE = "type";
        public static final String TYPE_ID = "type_id";
    }

    /*BAR_CODE REQ TAGS*/
    public static final  class BAR_CODE {
        /**
         * QR_CODE holds the key "code".
         */
        public static final String QR_CODE = "code";
        public static final String USER_ID = "id";
        public static final String TOKEN = "token";
    }

    public static final class GET_NOTIFICATION {
        public static final String USER_ID = "id";
        public static final String TOKEN = "token";
    }

    public static final class NOTIFICATION {
        public static final String USER_ID = "id";
        public static final String TOKEN = "token";
        public static final String OFFSET = "offset";
        public static final String LIMIT ="limit";
    }
    public static class FB_MERGE {
        public static final String MOBILE_NO = "mobile";
        public static final String FB_ID = "fb_id";
    }


}
