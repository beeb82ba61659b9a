/*
 * Holds key strings for reading server replies, as nested classes of String constants named after
 * endpoints, with no methods or state. Most groups restate "status" and "data", and some "error",
 * the same values as COMMON_TAGS. GCHttpClientHandler reads those three keys through its own
 * string literals, not these constants. Its onSuccess hands a GcApiResponseHandler the value under
 * "data" rather than the whole reply, so changing STATUS, DATA or ERROR here does not change how
 * replies are unwrapped. The values are inlined compile-time constants, and a value repeated in
 * another group is a separate copy.
 */
package com.miralor.api;

public class APIResponseTags {

    /**
     * These match the literals GCHttpClientHandler.onSuccess reads: "status", then "data" when
     * status is 1, otherwise "error".
     */
    public static class COMMON_TAGS{
        public static final String STATUS = "status" ;
        public static final String DATA = "data" ;
        public static final String ERROR = "error" ;
    }

    /*LOGIN_API RSP TAGS*/
    public static class LOGIN{
        public static final String STATUS = "status" ;
        public static final String DATA = "data" ;
        public static final String ERROR = "error" ;
        /**
         * GCHttpClientHandler passes on only the value under "data", so any DATA_ key that sits in
         * that object is read straight from the onSuccess argument, with no further "data" lookup.
         */
        public static final String DATA_USER = "user" ;
        public static final String DATA_TOKEN = "token" ;
        /**
         * Holds "uname"; IS_FB_ID_EXIST and FB_OVER_WRITE hold the same value as DATA_USER_UNAME.
         */
        public static final String DATA_UNAME = "uname" ;
        public static final String DATA_USER_ID = "id" ;
        /**
         * The address keys "address", "line1", "line2" and "city" recur with the same names and
         * values in IS_FB_ID_EXIST and FB_OVER_WRITE.
         */
        public static final String DATA_USER_ADDRESS = "address" ;
        public static final String DATA_USER_ADDRESS_LINE1 = "line1" ;
        public static final String DATA_USER_ADDRESS_LINE2 = "line2" ;
        public static final String DATA_USER_ADDRESS_CITY = "city" ;

    }

    /*REGISTER_API RSP TAGS*/
    public static class REGISTER{
        public static final String STATUS = "status" ;
        public static final String DATA = "data" ;
        /**
         * Holds "msg", the value IS_FB_ID_EXIST and FB_OVER_WRITE name DATA_MSG and NOTIFICATION
         * names MSG.
         */
        public static final String MSG = "msg" ;
        public static final String ERROR = "error" ;
    }

    /*VERIFY_MOBILE RSP TAGS*/
    public static class VERIFY_MOBILE{
        /**
         * VERIFY_MOBILE and VERIFY_CC both hold "mobile" and "new_mob", named DATA_MOBILE and
         * DATA_NEW_MOB here but MOBILE_NO and NEW_MOB in VERIFY_CC.
         */
        public static final String STATUS = "status" ;
        public static final String DATA = "data" ;
        public static final String DATA_MOBILE = "mobile" ;
        public static final String DATA_NEW_MOB = "new_mob" ;
        public static final String DATA_C_CODE = "cc" ;
    }
    /*VERIFY_CC RSP TAGS*/
    public static class VERIFY_CC{
        public static final String STATUS = "status" ;
        public static final String DATA = "data" ;
        public static final String MOBILE_NO = "mobile" ;
        public static final String NEW_MOB = "new_mob";

    }

    /*IS_FB_ID_EXIST RSP TAGS*/
    public static final class IS_FB_ID_EXIST{
        public static final String STATUS = "status" ;
        public static final String DATA = "data" ;
        public static final String ERROR = "error" ;
        public static final String DATA_USER = "user" ;
        public static final String DATA_USER_ID = "id" ;
        public static final String DATA_MSG = "msg" ;
        public static final String DATA_TOKEN = "token" ;
        public static final String DATA_USER_ADDRESS = "address" ;
        public static final String DATA_USER_ADDRESS_LINE1 = "line1" ;
        public static final String DATA_USER_ADDRESS_LINE2 = "line2" ;
        public static final String DATA_USER_ADDRESS_CITY = "city" ;
        public static final String DATA_USER_UNAME = "uname" ;
    }

    /*FB_OVER_WRITE RSP TAGS*/
    public static final class FB_OVER_WRITE{
        /**
         * All twelve names and values here match IS_FB_ID_EXIST, so a key change that affects both
         * replies needs the same edit in both groups.
         */
        public static final String STATUS = "status" ;
        public static final String DATA = "data" ;
        public static final String ERROR = "error" ;
        public static final String DATA_USER = "user" ;
        public static final String DATA_USER_ID = "id" ;
        public static final String DATA_MSG = "msg" ;
        public static final String DATA_TOKEN = "token" ;
        public static final String DATA_USER_ADDRESS = "address" ;
        public static final String DATA_USER_ADDRESS_LINE1 = "line1" ;
        public static final String DATA_USER_ADDRESS_LINE2 = "line2" ;
        public static final String DATA_USER_ADDRESS_CITY = "city" ;
        public static final String DATA_USER_UNAME = "uname" ;
    }

    /*GET_DETAIL RSP TAGS*/
    public static class GET_DETAILS{
        public static final String STATUS = "status" ;
        public static final String DATA = "data" ;
        /**
         * GET_DETAILS and GET_NEXT share the values "brand_name", "brand_id", "offer_image",
         * "offer_id", "headline", "type", "type_text" and "type_available".
         */
        public static final String DATA_BRAND_NAME = "brand_name" ;
        public static final String DATA_BRAND_ID = "brand_id" ;
        public static final String DATA_OFFER_IMG = "offer_image" ;
        public static final String DATA_OFFER_ID = "offer_id" ;
        public static final String DATA_REDEMPTIONS = "redemptions" ;
        public static final String DATA_DISCLAIMER_TEXT = "disclaimer_text" ;
        /**
         * DATA_HAS_COUPON holds "hasCoupon", the only camel-case value in this group.
         */
        public static final String DATA_HAS_COUPON = "hasCoupon" ;
        public static final String DATA_CHECKS_HEADLINE = "headline" ;
        public static final String DATA_CHECKS_TYPE = "type" ;
        public static final String DATA_CHECKS_TYPE_TEXT = "type_text" ;
        public static final String DATA_CHECKS_TYPE_AVAILABLE = "type_available" ;
        public static final String DATA_NEXT_CATEGORY = "next_category" ;
        public static final String DATA_USER_CATEGORY = "user_category" ;
        /**
         * FB_POST holds "facebook", while TWITTER_POST holds "twitter_post".
         */
        public static final String FB_POST = "facebook" ;
        public static final String TWITTER_POST = "twitter_post" ;
        public static final String FB_COMMENT_URL = "fb_comment_url" ;
        public static final String TWITTER_URL = "twitter_url" ;
        //FB keys
        public static final String FB_POST_MSG = "message";
        public static final String FB_POST_CAPTION = "caption";
        public static final String FB_POST_LINK = "link";
        public static final String FB_POST_DESC = "description";
        public static final String FB_POST_NAME = "name";
        public static final String FB_POST_PIC = "picture";


    }

    /*GET_NEXT RSP TAGS*/
    public static class GET_NEXT{
        public static final String STATUS = "status" ;
        public static final String DATA = "data" ;
        public static final String ERROR = "error" ;
        /**
         * The record count here is under "record_count"; the notification groups use
         * "total_record".
         */
        public static final String DATA_RECORDS = "records" ;
        public static final String DATA_RECORD_COUNT = "record_count" ;
        /**
         * The LOCATIONS and OFFERS names share the values "brand_id", "location_id", "logo",
         * "title", "address" and "distance", so either constant fetches the same key from a given
         * object.
         */
        public static final String DATA_CHECKS_BRAND_NAME = "brand_name" ;
        public static final String DATA_CHECKS_HEADLINE = "headline" ;
        public static final String DATA_CHECKS_TYPE = "type" ;
        public static final String DATA_CHECKS_TYPE_TEXT = "type_text" ;
        public static final String DATA_CHECKS_TYPE_AVAILABLE = "type_available" ;
        public static final String DATA_CHECKS_IMG = "offer_image" ;
        /**
         * DATA_CHECKS_OFFER_ID holds "offer_id", while DATA_OFFERS_ID below holds just "id".
         */
        public static final String DATA_CHECKS_OFFER_ID = "offer_id" ;

        public static final String DATA_LOCATIONS_BRAND_ID = "brand_id" ;
        public static final String DATA_LOCATIONS_LOC_ID = "location_id" ;
        public static final String DATA_LOCATIONS_LOGO = "logo" ;
        public static final String DATA_LOCATIONS_TILTE = "title" ;
        public static final String DATA_LOCATIONS_ADDRESS = "address" ;
        public static final String DATA_LOCATIONS_DISTANCE = "distance" ;

        public static final String DATA_OFFERS_BRAND_ID = "brand_id" ;
        public static final String DATA_OFFERS_ID = "id" ;
        public static final String DATA_OFFERS_LOC_ID = "location_id" ;
        public static final String DATA_OFFERS_LOGO = "logo" ;
        public static final String DATA_OFFERS_TILTE = "title" ;
        public static final String DATA_OFFERS_ADDRESS = "address" ;
        public static final String DATA_OFFERS_DISTANCE = "distance" ;

    }

    /*SHARE_REWARD RSP TAGS*/
    public static final  class SHARE_REWARD {
        public static final String STATUS = "status" ;
        public static final String DATA = "data" ;
        /**
         * SHARE_REWARD and BAR_CODE hold the same three values: "status", "data" and "points".
         */
        public static final String DATA_POINTS = "points" ;
    }

    /*BAR_CODE RSP TAGS*/
    public static final  class BAR_CODE {
        public static final String STATUS = "status" ;
        public static final String DATA = "data" ;
        public static final String DATA_POINTS = "points" ;
    }

    /*GET_CITIES RSP TAGS*/
    public static final  class GET_CITIES {
        public static final String STATUS = "status" ;
        public static final String DATA = "data" ;
        public static final String DATA_CITIES = "cities" ;
        public static final String DATA_CITIES_ID = "id" ;
        public static final String DATA_CITIES_CITY = "city" ;
    }

    public static final  class GET_NOTIFICATIONS {
        public static final String STATUS = "status" ;
        public static final String DATA = "data" ;
        public static final String ERROR = "error" ;
        public static final String DATA_NOTIFICATION = "notification" ;
        public static final String DATA_NOTIFICATION_BRAND_NAME = "brand_name" ;
        public static final String DATA_NOTIFICATION_MSG = "msg" ;
        public static final String DATA_NOTIFICATION_PHOTO = "brand_photo" ;
    }
    /*LOG_OUT RSP TAGS*/
    public static final  class LOG_OUT{
        /**
         * LOG_OUT and FORGOT_PWD each hold only STATUS, with the same value as COMMON_TAGS.STATUS.
         */
        public static final String STATUS = "status";
    }

    /*FORGOT_PWD RSP TAGS*/
    public static final  class FORGOT_PWD{
        public static final String STATUS = "status";
    }

    public static final class UNREAD_NOTIFICATION {
        public static final String TOTAL_RECORD = "total_record";
    }

    public static final class NOTIFICATION {
        /**
         * GET_NOTIFICATIONS holds the same four values under other names: NOTIFICATION matches
         * DATA_NOTIFICATION, MSG matches DATA_NOTIFICATION_MSG, PIC matches
         * DATA_NOTIFICATION_PHOTO and NAME matches DATA_NOTIFICATION_BRAND_NAME.
         */
        public static final String NOTIFICATION = "notification" ;
        public static final String MSG = "msg" ;
        public static final String PIC = "brand_photo";
        public static final String NAME = "brand_name" ;
        public static final String TOTAL_RECORD = "total_record" ;
    }
}
