/*
 * Sends GET requests from URL templates in Constants through one Volley queue shared by every
 * instance. Calls tied to the user fill the template's uid and token from RuntimeData's current
 * user, each URL-encoded. When no user is logged in, such a call sends nothing and tells its error
 * listener instead. The support email call needs only ArcSDK's game id.
 */
package com.dordenix.arc.net;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dordenix.arc.sdk.ArcSDK;
import com.dordenix.arc.sdk.Constants;
import com.dordenix.arc.sdk.RuntimeData;
import com.dordenix.arc.sdk.UserInfo;
import com.dordenix.arc.utils.LogUtils;

// The SDK's calls to the ARC server; the listeners get the answer's body, on the UI thread
public class HttpManager {
	private static final String TAG = "HttpManager";
	private static RequestQueue sRequestQueue;
	private static Context sQueueContext;
	private Context mContext;

	public HttpManager(Context context) {
		// Falls back to the given context when it has no application context; this is the context
		// getRequestQueue compares.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	// One queue per application
	private static synchronized RequestQueue getRequestQueue(Context appContext) {
		// Contexts are compared by identity: a different one stops the old queue and replaces it,
		// so one queue serves one context at a time.
		if (sRequestQueue == null || sQueueContext != appContext) {
			if (sRequestQueue != null) {
				sRequestQueue.stop();
			}
			sRequestQueue = Volley.newRequestQueue(appContext);
			sQueueContext = appContext;
		}
		return sRequestQueue;
	}

	private void get(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		LogUtils.d(TAG, "GET " + url);
		Request<String> request = new StringRequest(Request.Method.GET, url, listener, errorListener);
		// Answers change with every call: never from Volley's cache
		request.setShouldCache(false);
		// The queue is looked up on every request, so the queue in use follows the latest context
		// passed in.
		getRequestQueue(mContext).add(request);
	}

	// The current user, or null after telling the error listener there is none
	private UserInfo currentUser(Response.ErrorListener errorListener) {
		UserInfo user = RuntimeData.getInstance().getUserInfo();
		if (null == user) {
			// The error listener runs right away on the caller's thread, before this method
			// returns, not later through the queue.
			errorListener.onErrorResponse(new VolleyError("no user logged in"));
		}
		return user;
	}

	private String formatUidAndToken(String url, UserInfo user) {
		// For example, uid "a b" and token "x/y" fill the template as uid=a%20b&token=x%2Fy.
		return String.format(url, Uri.encode(user.getGameUid()), Uri.encode(user.getToken()));
	}

	/**
	 * 游客登录, url already holds game id and device id
	 */
	public void logInAsGuest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		get(url, listener, errorListener);
	}

	/**
	 * 检查当前用户的会话: {"result":true|false}
	 */
	public void checkLoginStatus(Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		// A null user has already been reported to errorListener, so no request goes out.
		UserInfo user = currentUser(errorListener);
		if (null != user) {
			get(formatUidAndToken(Constants.PW_URL_CHECK_LOGIN_STATUS, user), listener, errorListener);
		}
	}

	/**
	 * 未读消息数: {"count":N}
	 */
	public void getUnreadMessageNumber(Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		UserInfo user = currentUser(errorListener);
		if (null != user) {
			get(formatUidAndToken(Constants.PW_URL_MESSAGE_NUM, user), listener, errorListener);
		}
	}

	/**
	 * 客服邮箱: {"support_email":"..."}
	 */
	public void getSupportEmailAddress(Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		get(String.format(Constants.PW_URL_SUPPORT_EMAIL, ArcSDK.getInstance().getGameId()),
				listener, errorListener);
	}
}
