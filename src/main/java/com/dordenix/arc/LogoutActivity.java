/*
 * Logs the user out. onCreate checks the network, sets up a full-screen layout shared with the
 * login screen, and wires a WebViewManager to a FaceBookHelper. It then loads the logout URL in a
 * hidden WebView, logs out of Facebook and clears the cache. The activity finishes when the
 * WebViewManager calls onLogInSucceed.
 */
package com.dordenix.arc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.dordenix.arc.sdk.ArcSDK;
import com.dordenix.arc.sdk.Constants;
import com.dordenix.arc.sdk.FaceBookHelper;
import com.dordenix.arc.sdk.WebViewManager;
import com.dordenix.arc.utils.CacheUtil;
import com.dordenix.arc.utils.NetworkUtil;

public class LogoutActivity extends Activity {

	private WebView webView;
	private ProgressBar webWaitProgress;
	private Context context;
	private FaceBookHelper faceBookHelper;
	private WebViewManager webViewManager;
	private ArcSDK arc;
	private String mLogoutUrl;

	public static void startLogoutActivity(Context mContext) {
		Intent intent = new Intent(mContext, LogoutActivity.class);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		arc = ArcSDK.getInstance();
		context = this;

		if (!NetworkUtil.getInstance(this).isNetworkOK()) {
			Toast.makeText(context, getString(getResId("net_error", "string")),
					Toast.LENGTH_SHORT).show();
			this.finish();
		}
		initViews();
		faceBookHelper = new FaceBookHelper(this);
		// init webview
		webViewManager = new WebViewManager(webView, webWaitProgress,
				new WebViewManager.WebViewInterface() {

					@Override
					public void onLogInSucceed() {
						// The same success callback that closes the login screen closes this one.
						LogoutActivity.this.finish();
					}

					@Override
					public void buttonStatus() {

					}

					@Override
					public boolean handleDistinctUrl(String url) {

						return false;
					}
				}, faceBookHelper, this);

		loadWebView();
		faceBookHelper.facebookLogout();
		// Runs right after the Facebook logout, while the hidden logout page may still be loading.
		clearCache();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports app activation to Facebook app events each time this screen resumes.
		AppEventsLogger.activateApp(this);
	}

	private void clearCache() {
		CacheUtil.clearCache(context, 0);
	}

	private void initViews() {

		// set fullscreen and orientation
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (arc.getScreenOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
			setRequestedOrientation(arc.getScreenOrientation());
		}

		// Reuses the login layout, so the view ids below are the same as those on the login
		// screen.
		setContentView(getResId("arc_logain", "layout"));

		webView = (WebView) findViewById(getResId("login_webview", "id"));
		webWaitProgress = (ProgressBar) findViewById(getResId(
				"web_wait_progress", "id"));

		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.getBackground().setAlpha(0);
	}

	protected int getResId(String name, String resType) {
		return this.getResources().getIdentifier(name, resType,
				this.getPackageName());
	}

	private void loadWebView() {
		// The format receives the game id and the fixed string "2.0", in that order.
		mLogoutUrl = String.format(Constants.PW_URL_LOGOUT, ArcSDK.getInstance().getGameId(),
				  "2.0");
		webView.loadUrl(mLogoutUrl);
		// The page stays hidden, so only the spinner is visible while the logout request loads.
		webView.setVisibility(View.GONE);
		webWaitProgress.setVisibility(View.VISIBLE);

	}

}
