/*
 * Shows the games page in a WebView tab. onCreateView inflates the shared home layout and binds
 * the views that the base class reaches through getWebView and getProgressView. It hides the
 * in-page back button and wires the close button, then loads the games URL only when the network
 * check passes. goBack lets the host step back through the WebView history.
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

public class GamesFragment extends DistinctFragment {
	private static final String TAG = "GamesFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(getResId("arc_home_fragment", "layout"), container, false);
		
		mBackButton = (ImageButton) view.findViewById(getResId("back_button", "id"));
		mTitleText = (TextView) view.findViewById(getResId("title_text", "id"));
		mCloseButton = (ImageButton) view.findViewById(getResId("close_button", "id"));
		webView = (WebView) view.findViewById(getResId("webview", "id"));
		mWebWaitProgress = (ProgressBar) view.findViewById(getResId("webWaitProgress", "id"));
		mLogoutButton = (Button) view.findViewById(getResId("logout_button", "id"));
		
		// mActivity must be set here, before setViewsActions and loadWebView, because both read
		// it.
		mActivity = getActivity();
		mTitleText.setText(getResId("games", "string"));
		// Hidden for this tab, so the listener attached to it in setViewsActions cannot be
		// triggered by a tap.
		mBackButton.setVisibility(View.GONE);
		
		setViewsActions();
		loadWebView();
		return view;
	}

	@Override
	protected WebView getWebView() {
		return webView;
	}

	@Override
	protected ProgressBar getProgressView() {
		return mWebWaitProgress;
	}
	
	private void loadWebView() {
		// Without a network only a toast appears and the WebView stays empty; this fragment calls
		// loadWebView from nowhere else, so nothing retries.
		if (!NetworkUtil.getInstance(mActivity).isNetworkOK()) {
			Toast.makeText(mActivity, getString(getResId("net_error", "string")), Toast.LENGTH_SHORT).show();
		} else {
			// The games URL constant is completed with the game id and device id before loading.
			webView.loadUrl(ArcSDK.getInstance().formatGameIdAndDeviceId(Constants.PW_URL_GAMES));
		}
	}
	
	private void setViewsActions() {
		
		mCloseButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.finish();
				closeArcNotification();
				// Replaces the default exit animation with the fade and hold animations; it is set
				// right after finish so it applies to this close.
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
		return TAB_GAMES;
	}

	@Override
	public boolean goBack() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}

}
