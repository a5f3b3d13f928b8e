package com.dordenix.arc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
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
import com.dordenix.arc.sdk.FaceBookHelper;
import com.dordenix.arc.sdk.WebViewManager;
import com.dordenix.arc.utils.NetworkUtil;
import com.dordenix.arc.utils.StringUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public abstract class DistinctFragment extends Fragment {

    protected static final int TAB_HOME = 0;
    protected static final int TAB_GAMES = 1;
    protected static final int TAB_FRIENDS = 2;
    protected static final int TAB_FORUM = 3;
    protected static final int TAB_MESSAGES = 4;
    private static final String TAG = "DistinctFragment";
    private static final List<String> PERMISSIONS_FOR_PUBLISH = Arrays
            .asList("publish_actions");
    private static final List<String> PERMISSIONS_FOR_READ = Arrays.asList(
            "email", "read_friendlists");
    protected WebView webView;
    protected WebViewManager webViewManager;
    protected ArcSDK arcSDK;
    protected FaceBookHelper faceBookHelper;
    protected String mFBLoginUrl = "";
    protected OnNumChangeListener mListener;
    protected Activity mActivity;
    protected ProgressBar mWebWaitProgress;
    protected ImageButton mBackButton;
    protected TextView mTitleText;
    protected ImageButton mCloseButton;
    protected Button mLogoutButton;
    private boolean isLogout = false;

    protected int getResId(String name, String type) {
        return mActivity.getResources().getIdentifier(name, type,
                mActivity.getPackageName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mActivity = getActivity();
        faceBookHelper = new FaceBookHelper(mActivity);
        faceBookHelper.onCreate(savedInstanceState);
        arcSDK = ArcSDK.getInstance();

        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final WebView webView = getWebView();
        final ProgressBar progressBar = getProgressView();
        webViewManager = new WebViewManager(webView, progressBar,
                new WebViewManager.WebViewInterface() {

                    @Override
                    public void onLogInSucceed() {
                    }

                    @Override
                    public void buttonStatus() {
                        webView.post(new Runnable() {

                            @Override
                            public void run() {
                                if (webView.canGoBack()) {
                                    mBackButton.setVisibility(View.VISIBLE);
                                } else {
                                    mBackButton.setVisibility(View.GONE);
                                }
                            }
                        });

                    }

                    @Override
                    public boolean handleDistinctUrl(String url) {
                        return handleMessageUrl(url);
                    }

                },
                faceBookHelper,
                this.getActivity());
        faceBookHelper.setWebViewManager(webViewManager);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnNumChangeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implementOnArticleSelectedListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        faceBookHelper.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        faceBookHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        faceBookHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        faceBookHelper.onDestroy();
    }

    private boolean isSubsetOf(Collection<String> subset,
                               Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        faceBookHelper.onSaveInstanceState(outState);
    }

    public interface OnNumChangeListener {
        public void onMessagesNumChanged(int num);

        public void onNewGamesNumChanged(int num);
    }

    protected abstract int getShownIndex();

    protected abstract WebView getWebView();

    protected abstract ProgressBar getProgressView();

    protected abstract boolean goBack();

    /**
     * 更新title
     */
    private void refreshTitle(String title) {

        if (!StringUtil.isNullOrEmpty(title)) {
            mTitleText.setText(title);
        }

    }

    /**
     * 根据title，更新按钮
     */
    private void refreshButton(String title) {

        if (title.equals("Profile")) {
            mLogoutButton.setVisibility(View.VISIBLE);
            mCloseButton.setVisibility(View.GONE);
            mLogoutButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!isLogout) {
                        isLogout = true;
                        faceBookHelper.facebookLogout();
                        String logoutUrl = ArcSDK.getInstance()
                                .formatGameIdAndDeviceId(Constants.PW_URL_LOGOUT);
                        webView.loadUrl(logoutUrl);
                    }

                }
            });
        } else {
            mLogoutButton.setVisibility(View.GONE);
            mCloseButton.setVisibility(View.VISIBLE);
        }
    }

    protected void loadWebView(String url) {
        if (!NetworkUtil.getInstance(mActivity).isNetworkOK()) {
            Toast.makeText(mActivity, getString(getResId("net_error", "string")),
                    Toast.LENGTH_SHORT).show();
        } else if (!StringUtil.isNullOrEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    protected boolean handleMessageUrl(String url) {
        if (url.contains("pwearc://unreadmessage-")) {
            updateUnReadMessageNum(url);
            return true;
        } else if (url.startsWith("pwearc://unreadnewsgame-")) {
            updateNewsGameNum(url);
            return false;
        } else if (url.contains("pwearc://pagetitle-")) {
            String title = url.replace("pwearc://pagetitle-", "");
            refreshTitle(title);
            refreshButton(title);
            return true;
        } else {
            return false;
        }
    }

    private void updateNewsGameNum(String url) {
        if (!TextUtils.isEmpty(url)) {
            String unreadMessage = url.replace("pwearc://unreadnewsgame-", "");
            try {
                int unReadNum = Integer.parseInt(unreadMessage);
                mListener.onNewGamesNumChanged(unReadNum);
            } catch (NumberFormatException e) {
                Log.e(TAG, "error occurred at getting unread news and game number:"
                        + e.getMessage());
            }
        }
    }

    private void updateUnReadMessageNum(String url) {
        if (!TextUtils.isEmpty(url)) {
            String unreadMessage = url.replace("pwearc://unreadmessage-", "");
            try {
                int unReadNum = Integer.parseInt(unreadMessage);
                mListener.onMessagesNumChanged(unReadNum);
            } catch (NumberFormatException e) {
                Log.e(TAG, "error occurred at getting unread message number:"
                        + e.getMessage());
            }
        }
    }

    protected void closeArcNotification() {
        ArcSDK.OnArcMobileListener listener = arcSDK.
                getOnArcMobileListener();
        if (listener != null) {
            listener.onCloseArcInterface();
        }
    }

}
