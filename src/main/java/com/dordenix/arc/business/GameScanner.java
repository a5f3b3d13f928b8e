package com.dordenix.arc.business;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

// Tells which games are installed on this device
public class GameScanner {
	private PackageManager mPackageManager;

	public GameScanner(Context context) {
		mPackageManager = context.getPackageManager();
	}

	public boolean isAvilible(String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			mPackageManager.getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
