/*
 * Runs a full-screen login page. onCreate stores the device id, checks the network, applies the
 * screen orientation from ArcSDK and inflates the layout. It then builds a FaceBookHelper and a
 * WebViewManager that share the WebView and progress bar, links the two, and loads the login URL.
 * The activity finishes when the WebViewManager reports onLogInSucceed, and lifecycle calls and
 * activity results are passed on to FaceBookHelper.
 */
package com.dordenix.arc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.LoggingBehavior;
import com.facebook.Settings;
import com.dordenix.arc.business.DeviceInfo;
import com.dordenix.arc.sdk.ArcSDK;
import com.dordenix.arc.sdk.Constants;
import com.dordenix.arc.sdk.FaceBookHelper;
import com.dordenix.arc.sdk.WebViewManager;
import com.dordenix.arc.storage.ArcSharedPreference;
import com.dordenix.arc.utils.NetworkUtil;

import java.util.Arrays;
import java.util.List;

public class LoginActivity extends Activity{
	private final static String TAG = "LoginActivity";
	private WebView webView;
	private ProgressBar webProgress;
	private Context context;
	private FaceBookHelper faceBookHelper;
	private static final List<String> PERMISSIONS_FOR_PUBLISH = Arrays.asList(
			"publish_actions");
	private static final List<String> PERMISSIONS_FOR_READ = Arrays.asList (
			"email", "read_friendlists");
	private WebViewManager webViewManager;
	private DeviceInfo deviceInfo;
	private ArcSDK arc;
	/**
	 * Extra key under which startLoginActivity puts the game id.
	 */
	private static final String PLATFORM_KEY = "platform_key";
	
	public static void startLoginActivity(Activity mActivity, int gameId) {
		Intent intent = new Intent(mActivity, LoginActivity.class);
		intent.putExtra(PLATFORM_KEY, gameId);
		mActivity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		arc = ArcSDK.getInstance();
		context = this;
		deviceInfo = new DeviceInfo(context);
		
		//save deviceID to local, to set cookies
		ArcSharedPreference.saveDeviceId(context, DeviceInfo.getDeviceId(context));
		Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
		if (!NetworkUtil.getInstance(context).isNetworkOK()) {
			Toast.makeText(context, getString(getResId("net_error", "string")), Toast.LENGTH_SHORT).show();
			this.finish();
		}
		
		//set fullscreen and orientation
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// UNSPECIFIED keeps the system default; any other value from ArcSDK is forced on this
		// screen.
		if (arc.getScreenOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
			setRequestedOrientation(arc.getScreenOrientation());
		}

		
		setContentView(getResId("arc_logain", "layout"));
		initViews();
		
		faceBookHelper = new FaceBookHelper(this);
		// The helper is created before the WebViewManager, which receives it; setWebViewManager
		// then links the helper back to the manager.
		faceBookHelper.onCreate(savedInstanceState);
		
		//初始化webview 
		webViewManager = new WebViewManager(webView, webProgress, new WebViewManager.WebViewInterface() {
			
			@Override
			public void onLogInSucceed() {
				// Finishing on success returns the user to the activity that started the login.
				LoginActivity.this.finish();
			}
			
			@Override
			public void buttonStatus() {
				
			}

			@Override
			public boolean handleDistinctUrl(String url) {
				
				// Returns false for every URL.
				return false;
			}
		}, faceBookHelper, this);
		faceBookHelper.setWebViewManager(webViewManager);
		loadWebView();
		Log.d(TAG, "onCreate");
	}
	
	@Override
	public void onBackPressed() {
		// Back first walks the WebView history. Only at the first page can the activity close, and
		// not even then when ArcSDK disables the back key.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return ;
		}
		if (!arc.isDisableKeyBack()) {
			super.onBackPressed();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		faceBookHelper.onResume();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		faceBookHelper.onStop();
	}

	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        faceBookHelper.onSaveInstanceState(outState);
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Every result goes only to FaceBookHelper; the superclass method is not called.
		faceBookHelper.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * load webView with url
	 */
	private void loadWebView() {
		String loginUrl = arc.formatGameIdAndDeviceId(Constants.PW_URL_LOGIN);
		webView.loadUrl(loginUrl);
		webProgress.setVisibility(View.VISIBLE);
	}
	
	private void initViews() {
		webView = (WebView) findViewById(getResId("login_webview", "id"));
		webProgress = (ProgressBar) findViewById(getResId("web_wait_progress", "id"));
		// A transparent background with zero alpha lets the layout behind the WebView show
		// through.
		webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getBackground().setAlpha(0);
        webView.setHorizontalScrollBarEnabled(false);
	}
	
	protected int getResId(String name, String resType) {
		// Looks resources up by name in this package; getIdentifier returns 0 when no resource
		// matches.
		return this.getResources().getIdentifier(name, resType, this.getPackageName());
	}
}
