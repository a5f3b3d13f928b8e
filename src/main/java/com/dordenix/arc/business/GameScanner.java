/*
 * Asks the package manager for a package's info with no flags: a lookup that throws
 * NameNotFoundException means not installed, anything else found means installed.
 */
package com.dordenix.arc.business;

import android.content.Context;
import android.content.pm.PackageManager;

// Tells which games are installed on this device
public class GameScanner {
	private PackageManager mPackageManager;

	public GameScanner(Context context) {
		mPackageManager = context.getPackageManager();
	}

	public boolean isAvilible(String packageName) {
		try {
			mPackageManager.getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
