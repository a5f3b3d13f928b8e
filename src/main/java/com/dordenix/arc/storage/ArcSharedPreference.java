/*
 * Stores SDK settings in named SharedPreferences files through SharedPreferenceUtil. The device id
 * and support email address go into the "GameInfo" file, while clear wipes only the "UserInfo"
 * file, so those two values survive it.
 */
package com.dordenix.arc.storage;

import android.content.Context;

import com.dordenix.arc.utils.SharedPreferenceUtil;

public class ArcSharedPreference extends SharedPreferenceUtil {

	private static final String FILE_USER_INFO = "UserInfo";
	private static final String FILE_GAME_INFO = "GameInfo";

	private static final String DEVICE_ID = "device_id";
	private static final String SUPPORT_EMAIL = "support_email";
	
	/**
	 * 保存设备id
	 */
	public static void saveDeviceId(Context context,String id) {
		saveStringParam(context, FILE_GAME_INFO, DEVICE_ID, id);
	}

	public static void saveSupportEmailAddress(Context context,String emailAddress) {
		saveStringParam(context, FILE_GAME_INFO, SUPPORT_EMAIL, emailAddress);
	}

	public static String getSupportEmailAddress(Context context) {
		return getStringParam(context, FILE_GAME_INFO, SUPPORT_EMAIL);
	}
	
	public static void clear(Context context){
		clear(context, FILE_USER_INFO);
	}
}
