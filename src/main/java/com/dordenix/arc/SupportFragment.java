/*
 * Shows a web page in a fragment with close and back controls, looking up every layout, view,
 * string and animation by name through getResId. onCreateView inflates the layout, binds the views
 * to fields it does not declare itself, hides the back button, wires the listeners and then loads
 * the page. getWebView and getProgressView hand the web view and spinner to the parent class.
 * goBack steps back through the web view's history.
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

public class SupportFragment extends DistinctFragment {

	private static final String TAG = "FriendsFragment";
	
	@Override
    public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Passing false leaves attaching the view to the container to the caller.
		View view = inflater.inflate(
				getResId("arc_home_fragment", "layout"),
				container, false);

		mBackButton = (ImageButton) view
				.findViewById(getResId("back_button", "id"));
		mTitleText = (TextView) view
				.findViewById(getResId("title_text", "id"));
		mCloseButton = (ImageButton) view
				.findViewById(getResId("close_button", "id"));
		webView = (WebView) view
				.findViewById(getResId("webview", "id"));
		mWebWaitProgress = (ProgressBar) view.findViewById(getResId(
				"webWaitProgress", "id"));
		mLogoutButton = (Button) view.findViewById(getResId(
				"logout_button", "id"));

		mTitleText.setText(getResId("friends", "string"));
		mBackButton.setVisibility(View.GONE);

		// Listeners are set only after every view field above is bound, since they dereference
		// those fields.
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
		// With no network, only a toast is shown and no URL is loaded, so the web view stays
		// empty.
		if (!NetworkUtil.getInstance(mActivity).isNetworkOK()) {
			Toast.makeText(mActivity,
					getString(getResId("net_error", "string")), Toast.LENGTH_SHORT)
					.show();
		} else {
			// The SDK singleton formats the friends URL constant before it is loaded.
			webView.loadUrl(ArcSDK.getInstance().formatGameIdAndDeviceId(Constants.PW_URL_FRIENDS));
		}
	}

	private void setViewsActions() {
		mCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				closeArcNotification();
				mActivity.finish();
				// This is called after finish so that the fade and hold animations apply to the
				// closing transition.
				mActivity.overridePendingTransition(getResId("fade", "anim"),
						getResId("hold", "anim"));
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
		return TAB_FRIENDS;
	}

	@Override
	public boolean goBack() {
		// The null check covers calls made before onCreateView has bound webView. It returns true
		// only when a history step was taken.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}
}
