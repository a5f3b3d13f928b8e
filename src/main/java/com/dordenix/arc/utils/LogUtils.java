package com.dordenix.arc.utils;

import android.util.Log;

import com.dordenix.arc.sdk.ArcSDK;

/**
 * 日志工具类: prints only in the debug environment (ArcSDK.setSDKEnvironment)
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        if (ArcSDK.isDebugEnvironment()) {
            // Log refuses a null message
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (ArcSDK.isDebugEnvironment()) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
