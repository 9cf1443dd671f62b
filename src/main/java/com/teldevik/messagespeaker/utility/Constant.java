/*
 * Shared constants: text flags stored in or compared against database columns, integer codes for
 * actions and modes, and a half-hour span in milliseconds.
 */
package com.teldevik.messagespeaker.utility;

public class Constant {
	
	public static final String base64EncodedInAppPurchaseKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	
	/**
	 * getActiveEmaillist in DatabaseAdapter returns only rows whose active_status is exactly this
	 * ON text.
	 */
	public static String TAG_EMAIL_ON="ON";
	public static String TAG_EMAIL_OFF="OFF";
	
	public static String TAG_VIP_STATUS_YES="YES";
	public static String TAG_VIP_STATUS_NO="NO";
	public static final String GOOGLE_TWO_STEP = "https://support.google.com/accounts/answer/185833?hl=en";
	public static String TAG_CALL_COMING="call_coming";
	public static String TAG_CALL_ENDED="call_ended";
	public static final String TAG_MS_EXCHANGE = "ms_exchange";
	public static String mint_splunk="YOUR_MINT_API_KEY";
	/**
	 * The action and mode codes together use each integer from 101 to 110 exactly once, so no two
	 * codes are equal.
	 */
	public static int ACTION_DELETING=101;
	public static int ACTION_SKIP=102;
	public static int ACTION_TOTAL=103;
	public static int ACTION_STOP=106;
	public static int ACTION_NORMAL=109;
	public static int ACTION_SPEAK_START=107;
	public static int ACTION_SPEAK_END=108;
	public static int ACTION_EMAILFOUND=110;
	
	public static int MODE_EMAIL=104;
	public static int MODE_TEXT=105;
	/**
	 * 30 minutes times 60 seconds times 1000 milliseconds.
	 */
	public static long Millis_HALF_HOUR=1800000;
}
