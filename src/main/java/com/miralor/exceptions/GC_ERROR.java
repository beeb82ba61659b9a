/*
 * Holds the app's error codes and user-facing messages as string constants, grouped in nested
 * classes by feature or API. Most groups pair a _CODE constant with a _MSG or _MESSAGE constant.
 * Only BARCODE has logic: a static map from code to message, with a fallback.
 */
package com.miralor.exceptions;

import java.util.HashMap;
import java.util.Map;

/**
 * This class provides static variables for different errors for user and send error message according 
 * to errorcode
 * 
 *
 */
public class GC_ERROR {
	
	/**
	 * This class provides COMMON_ERROR with errorcode and user messages
	 */
	public static final class COMMON_ERROR{
	
		// user error messages
		public static final String INTERNET_ACCESS_ERROR_MSG= "Please check your internet connections and try later.";
		/**
		 * Generic message, paired with SERVER_ERROR_CODE below.
		 */
		public static final String SERVER_ERROR_MESSAGE= "Something went wrong! Please try later.";
		public static final String BAD_OUTPUT_MESSAGE= "Server sent invalid output";
		/**
		 * Holds message text, not a code; BARCODE.getErrorMsg returns it for any code it does not
		 * know.
		 */
		public static final String UNKNOWN_ERROR_CODE= "Unknown error";
		/**
		 * Message only; this group has no matching code constant for it.
		 */
		public static final String NET_CON_UNAVAILABLE= "Please check your internet connection. Going forward without internet is not advisable.";
		// error codes
		public static final String SESSION_EXPIRE= "SESSION_EXPIRE";
		/**
		 * Each code pairs by prefix with a message above, e.g. INTERNET_ACCESS_ERROR_CODE with
		 * INTERNET_ACCESS_ERROR_MSG.
		 */
		public static final String INTERNET_ACCESS_ERROR_CODE= "inet001";
		public static final String SERVER_ERROR_CODE= "co0001";
		/**
		 * Pairs with BAD_OUTPUT_MESSAGE above.
		 */
		public static final String BAD_OUTPUT_CODE= "bo0001";
		
	}
	/**
	 * This class provides methods to get error message for QR_CODE
	 */
	public static final class BARCODE{
		 /**
		  * Filled once by the static block below; lookups only read it.
		  */
		 private static Map<String, String> map = new HashMap<String, String>();
		 static {
			 // The only known code, so every other input gets the fallback message.
			 map.put("QR_CODE_INVALID", "invalid code");
		 }
		 /**
		  * This method provides error message according to errorcode
		  * @param errorcode
		  * @return
		  * message according to errorcode else unknown error
		  */
		public static String getErrorMsg(String errorcode){
			// A null errorcode also yields null from HashMap.get and so falls through to the
			// fallback.
			String error_msg = map.get(errorcode);
			if(error_msg == null)
				return COMMON_ERROR.UNKNOWN_ERROR_CODE;
			return error_msg;
		}
	}
	/**
	 * This class provides errorcodes reponsible for downloadManager
	 */
	public static final class DOWNLOAD_MANAGER{
		/**
		 * Thrown by DownloadManager.register when the id is already in its map.
		 */
		public static final String ALREADY_REGISTERED_CODE= "dmarc001";
		public static final String ALREADY_REGISTERED_MESSAGE= "Class is already registered with this id.";
	}
	
	/**
	 * Same shape as DOWNLOAD_MANAGER but with its own code, so the two registration failures stay
	 * distinct.
	 */
	public static final class GC_HTTP_CLIENT{
		public static final String ALREADY_REGISTERED_CODE= "hcarc001";
		public static final String ALREADY_REGISTERED_MESSAGE= "Class is already registered with this id";
		/**
		 * Pairs with REGISTRATION_ERROR_MSG below.
		 */
		public static final String REGISTRATION_ERROR_CODE= "regError";
		public static final String REGISTRATION_ERROR_MSG= "Unknown Registration Error.";
	}
	public static final class SERVER_RESPONSE_ERRORS {
		public static final String INVALID_JSON_STRING_MSG= "Server response is invalid.";
		/**
		 * Pairs with INVALID_JSON_STRING_MSG above.
		 */
		public static final String INVALID_JSON_STRING_CODE= "bad_json";
	}
	/**
	 * This class provides error message and error code responsible for Registration data
	 */
	public static final class REGISTRATION_DATA_ERROR{
		/**
		 * Messages only; this group defines no codes.
		 */
		public static final String NAME_EMPTY_MSG= "Please enter your name.";
		public static final String GENDER_EMPTY_MSG= "Please select your gender.";
		public static final String BIRTHDAY_EMPTY_MSG= "Please set your Date of Birth.";
		public static final String EMAIL_EMPTY_MSG= "Please enter a valid Email ID.";
		public static final String CITY_EMPTY_MSG= "Please select your city.";
	}
	/**
	 * This class provides error message and error code responsible for fb override api
	 */
	public static final class FB_OVERRIDE_API{
		public static final String UNKNOWN_ERROR_MSG= "Please try again";
		/**
		 * Pairs with UNKNOWN_ERROR_MSG above; its value differs from the unknown-error codes in
		 * REGISTER_API and GC_LOGIN_API.
		 */
		public static final String UNKNOWN_ERROR_CODE= "unknown_Override";
	}
	/**
	 * This class provides error message and error code responsible for get cities api
	 */
	public static final class GET_CITIES_API{
		/**
		 * Pairs with CITY_NOT_AVAILABLE_ERROR_CODE below.
		 */
		public static final String CITY_NOT_AVAILABLE_ERROR_MSG= "No city returned";
		public static final String CITY_NOT_AVAILABLE_ERROR_CODE= "CITY_NOT_AVAILABLE";
	}
	public static final class GET_DETAIL_API{
		public static final String NO_DATA_ERROR_MSG= "Sorry, no redemption options.";
		/**
		 * Pairs with NO_DATA_ERROR_MSG above.
		 */
		public static final String NO_DATA_ERROR_CODE= "NO_DATA";
	}
	public static final class GET_NEXT_API{
		public static final String NO_CHKS_ERROR_MSG= "No new CHKs to show.";
		public static final String NO_CHKS_ERROR_CODE= "NO_CHKS";
	}
	public static final class SHARE_REWARD{
		public static final String NO_POINTS_ERROR_MSG= "Sorry, no points awarded.";
		/**
		 * Pairs with NO_POINTS_ERROR_MSG above.
		 */
		public static final String NO_POINTS_ERROR_CODE= "NO_POINTS";
	}
	/**
	 * DATE_TOO_YOUNG and DATE_FUTURE share one message text, so only their codes tell the two
	 * cases apart.
	 */
	public static final class REGISTER_API{
		public static final String FB_ALREADY_EXIST_ERROR_MSG= "Your facebook account is already with us. Do you want to update your details?";
		public static final String FB_ALREADY_EXIST_ERROR_CODE= "FB_ALREADY_EXIST";
		public static final String CITY_NOT_FOUND_ERROR_MSG= "City not in app database. Please try some other city.";
		public static final String CITY_NOT_FOUND_ERROR_CODE= "CITY_NOT_FOUND";
		public static final String DATE_TOO_YOUNG_ERROR_MSG= "Please enter correct date";
		public static final String DATE_TOO_YOUNG_ERROR_CODE= "BIRTHDATE_TOO_YOUNG";
		public static final String DATE_FUTURE_ERROR_MSG= "Please enter correct date";
		public static final String DATE_FUTURE_ERROR_CODE= "BIRTHDATE_FUTURE";
		/**
		 * Pairs with UNKNOWN_ERROR_MSG below.
		 */
		public static final String UNKNOWN_ERROR_CODE= "unknownRegister";
		public static final String UNKNOWN_ERROR_MSG= "Unknown error";
		public static final String EMAIL_ALREADY_EXIST_ERROR_CODE= "EMAIL_ALREADY_EXIST";
		public static final String EMAIL_ALREADY_EXIST_ERROR_MSG= "Email already exist";
	}
	public static final class GC_VERIFY_MOBILE_API{
		/**
		 * Message only; this group defines no code.
		 */
		public static final String INVALID_MOBILE_MSG= "Please enter correct mobile no.";
	}
	public static final class IS_FB_ID_EXIST_API{
		public static final String FB_NOT_EXIST_ERROR_MSG= "FB profile does not exist in app databse.";
		/**
		 * Pairs with FB_NOT_EXIST_ERROR_MSG above.
		 */
		public static final String FB_NOT_EXIST_ERROR_CODE= "FB_NOT_EXIST";
	}
	/**
	 * Separate codes for an unknown user and a wrong password, plus a fallback code and message
	 * pair.
	 */
	public static final class GC_LOGIN_API{
		public static final String INVALID_USER_MSG= "Please Enter Correct user id/mobile no.";
		public static final String INVALID_USER_CODE= "USER_UNAVAILABLE";
		public static final String INVALID_PASSWORD_MSG= "Please Enter Correct Password";
		public static final String INVALID_PASSWORD_CODE= "USER_PASS_INCORRECT";
		public static final String UNKNOWN_ERROR_CODE= "unknownLogin";
		public static final String UNKNOWN_ERROR_MSG= "Unknown error";
	}
	
}
