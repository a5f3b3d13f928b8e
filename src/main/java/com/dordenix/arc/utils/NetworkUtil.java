/*
 * Reports whether the device has a connected network and its type through one lazily created
 * shared instance, which asks the system ConnectivityManager afresh on every call. getInstance
 * rebinds that instance to the caller's context each time, so later calls use whichever context
 * was passed last.
 */
package com.dordenix.arc.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class NetworkUtil {
    private static final int NO_NETWORK = -1;
    private static NetworkUtil instance;
    private Context mContext;

    private NetworkUtil() {
    }

    /**
     * One instance, bound to the application context of the latest caller.
     */
    public static synchronized NetworkUtil getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkUtil();
        }
        // The application context is kept in preference to an Activity, so the static instance
        // does not hold a screen; if there is none, the given context is stored.
        Context appContext = context.getApplicationContext();
        instance.mContext = appContext != null ? appContext : context;
        return instance;
    }

    private NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public boolean isNetworkOK() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * ConnectivityManager.TYPE_* of the connected network, NO_NETWORK (-1) without one.
     */
    public int getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        // A network that is present but not connected counts as none, matching isNetworkOK.
        if (info == null || !info.isConnected()) {
            return NO_NETWORK;
        }
        return info.getType();
    }
}
