package com.dordenix.arc.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.Session;
import com.dordenix.arc.FunctionActivity;
import com.dordenix.arc.LoginActivity;
import com.dordenix.arc.LogoutActivity;
import com.dordenix.arc.business.DeviceInfo;
import com.dordenix.arc.net.HttpManager;
import com.dordenix.arc.service.FloatService;
import com.dordenix.arc.ui.Loading;
import com.dordenix.arc.utils.LogUtils;
import com.dordenix.arc.utils.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

// The SDK's entry point for the game: set up once, then log in, open the ARC screen, invite
public class ArcSDK {
	private static final String TAG = "ArcSDK";
	private static final ArcSDK instance = new ArcSDK();
	private static PWEnvironment sEnvironment = PWEnvironment.PW_EnvironmentRelease;

	private Activity mActivity;
	private int mGameId;
	private OnArcMobileListener mListener;
	private int mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	private boolean mDisableKeyBack = false;
	private String mSupportEmail = "";
	// Learnt by FaceBookHelper after a Facebook login
	private String mFacebookUid = "";
	private LogInPop mLogInPop;
	private View mPopParent;
	private Loading mLoading;

	private ArcSDK() {
	}

	public static ArcSDK getInstance() {
		return instance;
	}

	public static void setSDKEnvironment(PWEnvironment environment) {
		sEnvironment = environment;
	}

	// Logs are printed only in the debug environment
	public static boolean isDebugEnvironment() {
		return sEnvironment == PWEnvironment.PW_EnvironmentDebug;
	}

	/**
	 * 初始化: keeps the game's activity and id, and brings back the last user
	 */
	public void init(Activity activity, int gameId) {
		mActivity = activity;
		mGameId = gameId;
		RuntimeData.getInstance().tryToRecoverUser(activity);
	}

	public int getGameId() {
		return mGameId;
	}

	// Orientation of the SDK's screens; UNSPECIFIED leaves theirs
	public void setOrientationLandScape() {
		mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	}

	public void setOrientationAll() {
		mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
	}

	public int getScreenOrientation() {
		return mScreenOrientation;
	}

	// Back key no longer closes the login screens
	public void disableKeyBack() {
		mDisableKeyBack = true;
	}

	public boolean isDisableKeyBack() {
		return mDisableKeyBack;
	}

	public void setOnArcMobileListener(OnArcMobileListener listener) {
		mListener = listener;
	}

	public OnArcMobileListener getOnArcMobileListener() {
		return mListener;
	}

	public OnArcMobileListener getListener() {
		return mListener;
	}

	/**
	 * 弹出式登录窗口, shown at the given view
	 */
	public void initPopWindow(View view, FaceBookHelper faceBookHelper) {
		mLogInPop = new LogInPop(faceBookHelper, mActivity);
		mPopParent = view;
	}

	// The wait window shown while a logout runs
	public void initLoadingWindow(View view) {
		mLoading = new Loading(view.getContext());
	}

	public void loginWithPopWindow() {
		if (null != mLogInPop) {
			mLogInPop.show(mPopParent, formatGameIdAndDeviceId(Constants.PW_URL_LOGIN));
		}
	}

	/**
	 * Logs out in the pop-up; the game waits behind the loading window until onLogOutSuccess
	 */
	public void logoutPop(View view) {
		if (null != mLoading && !mLoading.isShowing()) {
			mLoading.show(view);
		}
		if (null != mLogInPop) {
			mLogInPop.show(mPopParent, formatGameIdAndDeviceId(Constants.PW_URL_LOGOUT));
		}
	}

	// False when no pop-up was open
	public boolean closeLogInWindow() {
		boolean closed = null != mLogInPop && mLogInPop.close();
		if (closed) {
			// Nothing is left to wait for
			dismissLoading();
		}
		return closed;
	}

	private void dismissLoading() {
		if (null != mLoading && mLoading.isShowing()) {
			mLoading.dismiss();
		}
	}

	// The SDK's own screens
	public void loginByActivity() {
		LoginActivity.startLoginActivity(mActivity, mGameId);
	}

	public void logoutActivity() {
		LogoutActivity.startLogoutActivity(mActivity);
	}

	public void openARCView() {
		FunctionActivity.startFunctionActivity(mActivity);
	}

	// Floating ARC icon over other apps
	public void showFloatView() {
		FloatService.showFloatView(mActivity);
	}

	public void dismissFloatView() {
		FloatService.dismissFloatView(mActivity);
	}

	public void onResume() {
		sendToFloatView(new Intent(FloatService.FLOAT_VIEW_VISBILE_ACTION));
	}

	public void onStop() {
		sendToFloatView(new Intent(FloatService.FLOAT_VIEW_GONE_ACTION));
	}

	// Only this app's float service hears these
	private void sendToFloatView(Intent intent) {
		intent.setPackage(mActivity.getPackageName());
		mActivity.sendBroadcast(intent);
	}

	/**
	 * 更新未读消息数: asks the server, then tells the listener and the float view
	 */
	public void updateMessageNumber() {
		if (!isLogin()) {
			// No user, nothing unread
			onMessageNumber(0);
			return;
		}
		new HttpManager(mActivity).getUnreadMessageNumber(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					onMessageNumber(new JSONObject(response).getInt("count"));
				} catch (JSONException e) {
					LogUtils.e(TAG, "bad unread count answer: " + response);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.e(TAG, "unread count failed: " + error);
			}
		});
	}

	private void onMessageNumber(int num) {
		RuntimeData.getInstance().setMsgNum(num);
		if (null != mListener) {
			mListener.onMsgNumberUpdate(num);
		}
		sendToFloatView(new Intent(FloatService.UPDATE_MESSAGE_NUM_ACTION)
				.putExtra(FloatService.MESSAGE_NUM, num));
	}

	// Invites through the phone's own apps
	public void inviteFromSMS() {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:"));
		intent.putExtra("sms_body", getInviteMessage(mActivity));
		try {
			mActivity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			LogUtils.e(TAG, "no sms app");
		}
	}

	public void inviteFromEmail() {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_SUBJECT, getAppName(mActivity));
		intent.putExtra(Intent.EXTRA_TEXT, getInviteMessage(mActivity));
		try {
			mActivity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mActivity, mActivity.getString(getResId("no_email_client", "string")),
					Toast.LENGTH_SHORT).show();
		}
	}

	// DEFAULT_INVITE_MESSAGE with the user's name and the app's name
	static String getInviteMessage(Context context) {
		UserInfo user = RuntimeData.getInstance().getUserInfo();
		String userName = null == user || null == user.getName() ? "" : user.getName();
		return String.format(RuntimeData.DEFAULT_INVITE_MESSAGE, userName, getAppName(context));
	}

	static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public UserInfo getCurrentUser() {
		return RuntimeData.getInstance().getUserInfo();
	}

	public boolean isLogin() {
		return RuntimeData.getInstance().isLoggedIn();
	}

	// Token of the open Facebook session, "" without one
	public String getFacebookToken() {
		Session session = Session.getActiveSession();
		if (null != session && session.isOpened()) {
			return session.getAccessToken();
		}
		return "";
	}

	public String getFacebookUid() {
		return mFacebookUid;
	}

	void setFacebookUid(String uid) {
		mFacebookUid = null == uid ? "" : uid;
	}

	// Last fallback of the Support tab
	public void setSupportEmail(String email) {
		mSupportEmail = email;
	}

	public String getmSupportEmail() {
		return mSupportEmail;
	}

	// ConnectivityManager.TYPE_*, -1 without a connection
	public int getNetworkType() {
		return NetworkUtil.getInstance(mActivity).getNetworkType();
	}

	public int getResId(String name, String type) {
		return mActivity.getResources().getIdentifier(name, type, mActivity.getPackageName());
	}

	// Fills a url's two %s: game id, device id
	public String formatGameIdAndDeviceId(String url) {
		return String.format(url, mGameId, DeviceInfo.getDeviceId(mActivity));
	}

	public void onLoginSuccess() {
		if (null != mListener) {
			mListener.onLoginSuccess();
		}
	}

	public void onLogOutSuccess() {
		dismissLoading();
		if (null != mListener) {
			mListener.onLogoutSuccess();
		}
	}

	/**
	 * What the SDK tells the game
	 */
	public interface OnArcMobileListener {
		void onStartRegister();

		void onMsgNumberUpdate(int num);

		void onLogoutSuccess();

		void onLoginSuccess();

		void onFinishRegister();

		// A page failed to load
		void onFiledRequest();

		void onFailedRegister();

		void onFacebookConnectSuccess();

		void onFacebookConnectStart();

		void onFacebookConnectFailed();

		void onFacebookConnectCanceled();

		// The ARC screen was closed
		void onCloseArcInterface();
	}
}
