package com.dordenix.arc.business;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.dordenix.arc.storage.ArcSharedPreference;
import com.dordenix.arc.utils.SharedPreferenceUtil;

import java.util.UUID;

// The device id sent with every ARC page: ANDROID_ID, else a UUID made once and kept
public class DeviceInfo {
	// Where ArcSharedPreference.saveDeviceId keeps it
	private static final String FILE_GAME_INFO = "GameInfo";
	private static final String DEVICE_ID = "device_id";

	public DeviceInfo(Context context) {
		// Makes sure the device has its id from now on
		getDeviceId(context);
	}

	public static synchronized String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(id)) {
			id = SharedPreferenceUtil.getStringParam(context, FILE_GAME_INFO, DEVICE_ID);
			if (TextUtils.isEmpty(id)) {
				id = UUID.randomUUID().toString();
				ArcSharedPreference.saveDeviceId(context, id);
			}
		}
		return id;
	}
}
