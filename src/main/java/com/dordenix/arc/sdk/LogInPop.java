/*
 * Shows the login web page in a centred, focusable popup whose layout, views and size are looked
 * up by resource name at runtime. The constructor builds the window once. After that, show
 * displays it and starts loading a URL through a WebViewManager, which reports back through its
 * callback interface. A finished login, or any other step for which the manager calls
 * onLogInSucceed, dismisses the popup. Back presses step through web history first and close the
 * popup only while the SDK allows back to work.
 */
package com.dordenix.arc.sdk;

import android.app.Activity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

public class LogInPop {

	private PopupWindow window;

	private Activity mActivity;
	private FaceBookHelper faceBookHelper;
	private ArcSDK mArcSDK;
	private WebViewManager mWebViewManager ;

	public LogInPop(FaceBookHelper faceBookHelper, Activity activity) {
		this.faceBookHelper = faceBookHelper;
		mActivity = activity;
		mArcSDK = ArcSDK.getInstance();
		initLoginWindows(mActivity);
	}
	protected void initLoginWindows(Activity mActivity) {
		View popView = mActivity.getLayoutInflater().inflate(
				getResId("popwindows", "layout"),
				null, false);
		final WebView webView = (WebView) popView.findViewById(getResId("login_webview", "id"));
		ProgressBar webProgress = (ProgressBar)popView.findViewById(getResId("web_wait_progress", "id"));

		int pop_width = (int)mActivity.getResources().getDimension(getResId("pop_windows_width", "dimen"));
		int pop_height = (int)mActivity.getResources().getDimension(getResId("pop_windows_height", "dimen"));
		window = new PopupWindow(
				popView, pop_width,
				pop_height, true);

		// Focus in touch mode lets popView receive key events, so the back listener below can
		// fire.
		popView.setFocusableInTouchMode(true);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(false);

		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});

		popView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {
					if (webView != null && webView.canGoBack()){
						webView.goBack();
						return true;
					} else{
						// With no history left and back disabled by the SDK, false is returned and
						// the key is left to other handlers.
						if(!mArcSDK.isDisableKeyBack()){
							window.dismiss();
							return true;
						}
					}
				}
				return false;
			}
		});
		mWebViewManager = new WebViewManager(webView, webProgress, new WebViewManager.WebViewInterface() {

			@Override
			public boolean handleDistinctUrl(String url) {
				return false;
			}

			@Override
			public void onLogInSucceed() {
				window.dismiss();
			}

			@Override
			public void buttonStatus() {

			}
		}, faceBookHelper, mActivity);
		faceBookHelper.setWebViewManager(mWebViewManager);
		window.update();
	}

	public boolean close(){
		boolean close = false;
		if( null != window && window.isShowing()){
			window.dismiss();
			close = true;
		}
		
		return close;
	}
	/**
	 * getIdentifier returns 0 when no resource matches the given name and type in the app's
	 * package.
	 */
	protected int getResId(String name, String type) {
		return mActivity.getResources().getIdentifier(name, type,
				mActivity.getPackageName());
	}
	public void show(View parent, String url) {
		// Only a hidden window is shown and loaded, so repeated calls while it is open do nothing.
		if (null != window && !window.isShowing()) {
			window.showAtLocation(parent, Gravity.CENTER, 0, 0);
			mWebViewManager.loadWebView(url);
		}
	}

	public boolean isShowing() {
		return window.isShowing();
	}
}
