/*
 * The messages tab of a web-based interface: it inflates its layout and resolves every view by
 * resource name through getResId, fills view fields inherited from DistinctFragment, and loads the
 * messages page in a WebView when the network is up. The close button finishes the hosting
 * activity. goBack lets the host route back presses into the page history before anything else
 * handles them.
 */
package com.dordenix.arc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dordenix.arc.sdk.ArcSDK;
import com.dordenix.arc.sdk.Constants;
import com.dordenix.arc.utils.NetworkUtil;

public class MessagesFragment extends DistinctFragment {
	private final static String TAG = "MessagesFragment";

	/**
	 * The layout must contain every id named here, because lookups go by name. The in-layout back
	 * button is hidden on this tab, so history navigation relies on goBack.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(getResId("arc_home_fragment", "layout"), container,
				false);
		mBackButton = (ImageButton) rootView.findViewById(getResId("back_button", "id"));
		mTitleText = (TextView) rootView.findViewById(getResId("title_text", "id"));
		mCloseButton = (ImageButton) rootView.findViewById(getResId("close_button", "id"));
		webView = (WebView) rootView.findViewById(getResId("webview", "id"));
		mWebWaitProgress =  (ProgressBar)rootView.findViewById(getResId("webWaitProgress", "id"));
		mLogoutButton = (Button) rootView.findViewById(getResId("logout_button", "id"));
		mActivity = getActivity();
		mTitleText.setText(getResId("message", "string"));
		mBackButton.setVisibility(View.GONE);
		setViewsActions();
		loadWebView();
		return rootView;
	}

	@Override
	protected WebView getWebView() {
		return webView;
	}

	@Override
	protected ProgressBar getProgressView() {
		return mWebWaitProgress;
	}

	/**
	 * With no network, only a toast is shown and the WebView stays blank; nothing retries until
	 * the view is created again.
	 */
	private void loadWebView() {
		boolean isNetworkOk = NetworkUtil.getInstance(mActivity).isNetworkOK();
		if (!isNetworkOk) {
			Toast.makeText(mActivity, getString(getResId("net_error", "string")), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// The SDK formats the game id and device id into the constant URL before loading.
		String url = ArcSDK.getInstance().formatGameIdAndDeviceId(Constants.PW_URL_MESSAGES);
		webView.loadUrl(url);
	}

	private void setViewsActions() {
		mCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activity is finished first; overridePendingTransition, called right after
				// finish, sets the fade animation for that exit.
				mActivity.finish();
				closeArcNotification();
				mActivity.overridePendingTransition(getResId("fade", "anim"), getResId("hold", "anim"));
			}
		});
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				}
			}
		});
	}

	@Override
	public int getShownIndex() {
		return TAB_MESSAGES;
	}

	/**
	 * Returns true when a history step was taken, and false so the caller can handle the press
	 * itself. The null check covers calls made before onCreateView has assigned webView.
	 */
	@Override
	public boolean goBack() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}

}
