/*
 * Holds the string keys for event parameters and the event names that FacebookEvents uses. The
 * fields are public static but not final, so any code can reassign them at runtime, and every
 * reader sees the new value.
 */
package com.belrador.fb;

public interface FacebookEventInter {
	class Param{
		public static String ROLE_ID = "nd_role_id";
		public static String UID = "nd_role_uid"; //上报游戏返回的userID
		public static String CHANNEL_ID = "nd_channel_id";//渠道ID
		public static String GID = "nd_game_id";//游戏ID
		public static String IMEI = "nd_imei";
		public static String CHANNEL = "nd_channel";
		public static String FBADID = "nd_fbadid";
		public static String TIME = "nd_time";
		public static String PAY_CHANNEL = "nd_pay_channel";
		public static String SERVICE_ID = "nd_service_id";//上报的region
		public static String PRICE = "nd_price";
		public static String ACCOUNT_ID  = "nd_account_id";
	}
	/**
	 * ACCOUNT_LOGIN also serves as a prefix: FacebookEvents.ACCOUNT.login("fb") logs
	 * "nd_account_login" plus "nd_account_login_fb", the same as ACCOUNT_LOGIN_FB.
	 */
	class Event{
		public static String ACCOUNT_LOGIN = "nd_account_login";
		public static String ACCOUNT_LOGIN_GUEST = "nd_account_login_guest";//游客
		public static String ACCOUNT_LOGIN_FB = "nd_account_login_fb";//fb
		public static String ACCOUNT_LOGIN_GG = "nd_account_login_gg";//googlePlay
		public static String ACCOUNT_CREATE = "nd_account_create";
		public static String ACCOUNT_CREATE_ROLE = "nd_account_create_role";
		public static String PAY_RECORD = "nd_account_create";
	}
}
