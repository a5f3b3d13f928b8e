/*
 * Checks the login session from a background service. Once created, a timer asks the server for
 * the login status through HttpManager every fifteen minutes, starting fifteen minutes after
 * start. When the reply says the session is no longer valid, it logs the user out through
 * RuntimeData. The static helpers start and stop the service from an Activity, and onDestroy
 * cancels the timer so that no check fires after the service ends.
 */
package com.dordenix.arc.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordenix.arc.net.HttpManager;
import com.dordenix.arc.sdk.ArcSDK;
import com.dordenix.arc.sdk.RuntimeData;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckLoginStatusService extends Service {
	private static final String TAG = "CheckLoginStatusService";
	private static long TASK_PERIOD_TIME = 1000 * 60 * 15; // 十五分钟
	private Context mContext;
	private ArcSDK arcSDK;
	private Timer timer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static void startCheckLoginStatusService(Activity activity) {
		Intent serviceIntent = new Intent(activity, CheckLoginStatusService.class);
		activity.startService(serviceIntent);
	}

	public static void stopCheckLoginStatusService(Activity activity) {
		Intent i = new Intent();
		i.setClass(activity, CheckLoginStatusService.class);
		activity.stopService(i);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		arcSDK = ArcSDK.getInstance();
		runTask();
	}

	/**
	 * 定时检查登录状态
	 */
	private void runTask() {
		if (timer == null) {
			timer = new Timer();
		}
		// Timer.schedule runs the first check one full period after creation, not at once, and
		// times each later check from the end of the one before. The task runs on the Timer's own
		// background thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				checkLoginStatus();
			}
		}, TASK_PERIOD_TIME, TASK_PERIOD_TIME);
	}

	/**
	 * 调用保持会话接口
	 */
	private void checkLoginStatus() {
		HttpManager hc = new HttpManager(this);
		hc.checkLoginStatus(new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				Log.d(TAG, "LoginStatus:" + result);
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject json = new JSONObject(result);
						// optBoolean gives false when "result" is missing or cannot be read as a
						// boolean, so a reply such as {} also logs the user out. An empty reply
						// skips the check, and a malformed one only prints the stack trace.
						boolean loginStatus = json.optBoolean("result");
						if(!loginStatus){
							RuntimeData.getInstance().logOut(mContext);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the field lets a later runTask build a fresh Timer, because a cancelled Timer
		// cannot be scheduled again.
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
		Log.d("PWEService", "onDestroy");
	}

	/**
	 * 判断PWEService 是否正在运行
	 */
	public static boolean isServiceRunning(Context ctx) {
		ActivityManager am = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.dordenix.arc.service.PWEService".equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
