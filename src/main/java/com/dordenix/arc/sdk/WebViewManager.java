package com.dordenix.arc.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.Session;
import com.dordenix.arc.business.GameScanner;
import com.dordenix.arc.net.HttpManager;
import com.dordenix.arc.service.CheckLoginStatusService;
import com.dordenix.arc.utils.LogUtils;
import com.dordenix.arc.utils.StringUtil;

import java.security.InvalidParameterException;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewManager extends WebViewClient {
    private static final String TAG = "WebViewManager";
    private WebView webView ;
    private ProgressBar webProgress;
    /**
     * Return URL saved from the last fbsdk-login link; it stays empty until one is seen, which
     * keeps updateForFB from acting.
     */
    private String mFBLoginUrl = "";
    private WebViewInterface webViewInterface;
    private Activity mActivity;
    private ArcSDK mArcSDK;
    /**
     * Query suffix added once to mFBLoginUrl, directly followed by the access token.
     */
    private final String FBTOKEN_URL = "&fb_sdk_login=1&fb_access_token=";
    private FaceBookHelper faceBookHelper;
    public WebViewManager(WebView webView, ProgressBar webProgress, WebViewInterface webViewInterface,
                          FaceBookHelper faceBookHelper, Activity activity) {
        this.webView = webView;
        this.webProgress = webProgress;
        this.mActivity = activity;
        this.webViewInterface = webViewInterface;
        this.faceBookHelper = faceBookHelper;
        mArcSDK = ArcSDK.getInstance();
        setUpWebView();
    }
    /**
     * Needs a saved return URL that lacks the token suffix. For example, a saved "H?a=1" with
     * token T loads "H?a=1&fb_sdk_login=1&fb_access_token=T". A second call is ignored because the
     * suffix is now present.
     */
    protected void updateForFB(Session session){
        if (!StringUtil.isNullOrEmpty(mFBLoginUrl)&& !mFBLoginUrl.contains(FBTOKEN_URL)) {
            mFBLoginUrl +=FBTOKEN_URL+session.getAccessToken();
            webView.loadUrl(mFBLoginUrl);
            webProgress.setVisibility(View.VISIBLE);
        }

    }
    private void setUpWebView(){
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setHorizontalScrollBarEnabled(false);

        final WebSettings webSettings = webView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        // Pulling focus to the WebView on each progress step keeps key events, including back,
        // going to its own key listener below.
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                view.requestFocus();
            }
        });
        webView.setWebViewClient(this);
        // Before login, session cookies are dropped so an earlier web session does not carry into
        // the login page. CookieSyncManager is set up first, as older Android versions expect
        // before cookies are changed.
        if(!ArcSDK.getInstance().isLogin()) {
            CookieSyncManager.createInstance(mActivity);
            CookieSyncManager.getInstance().startSync();
            CookieManager.getInstance().removeSessionCookie();
        }
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
        		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
        			if (webView.canGoBack()){
        				webView.goBack();
        				return true;
    				} else{
    					// Once history runs out and back is allowed, ArcSDK is asked to close the
    					// login window; if it reports nothing closed, the hosting activity is
    					// finished instead. When back is disabled, false lets the key pass on.
    					if(!mArcSDK.isDisableKeyBack()){
    						if(!mArcSDK.closeLogInWindow() ){
    							mActivity.finish();
    						}
    						return true;
    					}
    				}
                }
                return false;
            }
        });
    }
    /**
     * The view stays hidden behind the progress bar until onPageFinished swaps them back.
     */
    protected void loadWebView(String url){
        webView.loadUrl(url);
        webView.setVisibility(View.GONE);
        webProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        LogUtils.d(TAG, "start url:"+url);

        LogUtils.d(TAG, "onPageStarted:"+ url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.setVisibility(View.VISIBLE);
        webProgress.setVisibility(View.GONE);
        CookieManager cookieManager = CookieManager.getInstance();
        String cookieStr = cookieManager.getCookie(url);
        LogUtils.d(TAG, "onPageFinished:"+ url);

        // Reaching the home URL while a user is stored counts as a finished login and closes the
        // owner.
        if(url.equals(Constants.PW_URL_HOMES)&& RuntimeData.getInstance().isLoggedIn()){
            webViewInterface.onLogInSucceed();
        }
        // Each finished page copies that URL's cookies into the stored user and saves it again
        // through setUserInfo, so the file is rewritten on every page while logged in.
        UserInfo info = RuntimeData.getInstance().getUserInfo();
        if (null!=info&&cookieStr!=null) {
            info.setCookie(cookieStr);
            RuntimeData.getInstance().setUserInfo(mActivity, info);
        }
        webViewInterface.buttonStatus();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtils.d(TAG, "shouldOverrideUrlLoading:"+url);
        // The owner gets the first chance; if it returns true, handleUrl is skipped. Returning
        // true stops the WebView from loading the URL itself.
        return webViewInterface.handleDistinctUrl(url)||handleUrl(url);
    }
    // Handles the SDK's pwearc:// scheme and a few special links; returns true when the WebView must not load the url itself
    private boolean handleUrl(String url){
        // Every matched branch keeps true except the home-URL branch, which lets the page load;
        // unmatched URLs return false.
        boolean result = true;
        // Branches are checked top to bottom and most use contains, so a URL carrying several
        // markers takes the first matching branch.
        if(url.contains("pwearc://opensafari-")){
            String bigUrl = url.replace("pwearc://opensafari-", "");
            try{
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                if(bigUrl.contains("http//")){
                    bigUrl = bigUrl.replace("http//", "http://");
                }
                Uri content_url = Uri.parse(bigUrl);
                Log.d("url", bigUrl);
                i.setData(content_url);
                // Below API 17 the stock browser activity is named explicitly; any failure to
                // start, such as no handler, is caught and printed.
                if (Build.VERSION.SDK_INT < 17) {
                    i.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                }

                mActivity.startActivity(i);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(url.equals("pwearc://loginstatus-logout")){
			// Logout clears the stored user and saved file, stops the status check service, tells
			// ArcSDK and empties the cache. It then calls onLogInSucceed so the owner closes.
			RuntimeData.getInstance().logOut(mActivity);
			CheckLoginStatusService.stopCheckLoginStatusService(mActivity);
            mArcSDK.onLogOutSuccess();
            webView.clearCache(true);
            webViewInterface.onLogInSucceed();
        }else if(url.contains("mailto:")){
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse(url));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                intent.putExtra(Intent.EXTRA_TEXT, "Content");
                // Started only when some app can handle the mail intent; otherwise the link is
                // just consumed.
                if(intent.resolveActivity(mActivity.getPackageManager()) != null) {
                    mActivity.startActivity(intent);
                }
        }else if(url.contains("pwearc://fbsdk-login")){
            // Keeps the link as the return URL by swapping the marker for the home prefix;
            // updateForFB adds the token later.
            mFBLoginUrl = url.replace("pwearc://fbsdk-login", Constants.PW_URL_HOME_TO_REPLACE);
            faceBookHelper.onClickFBLogin();

        }else if(url.contains("pwearc://fbsdk-logout")){
            webView.clearCache(true);
        }else if(url.contains("pwearc://registerstatus-start")){
        	// Each listener callback in these branches is skipped when no listener is registered.
        	if(mArcSDK.getListener() != null) {mArcSDK.getListener().onStartRegister();}
        }else if(url.contains("pwearc://registerstatus-failed")){
        	if(mArcSDK.getListener() != null) {mArcSDK.getListener().onFailedRegister();}
        }else if(url.contains("pwearc://registerstatus-finish")){
        	if(mArcSDK.getListener() != null) {mArcSDK.getListener().onFinishRegister();}
        }else if(url.contains("pwearc://fbconnectstatus-success")){
        	if(mArcSDK.getListener() != null) {mArcSDK.getListener().onFacebookConnectSuccess();}
        	webViewInterface.onLogInSucceed();
        }else if(url.contains("pwearc://fbconnectstatus-cancel")){
        	if(mArcSDK.getListener() != null) {mArcSDK.getListener().onFacebookConnectCanceled();}
        	webViewInterface.onLogInSucceed();
        }else if(url.contains("pwearc://fbconnectstatus-start")){
        	if(mArcSDK.getListener() != null) {mArcSDK.getListener().onFacebookConnectStart();}
        }else if(url.contains("pwearc://fbconnectstatus-failed")){
        	if(mArcSDK.getListener() != null) {mArcSDK.getListener().onFacebookConnectFailed();}
        }else if(url.contains("pwearc://loginstatus-guest:") || url.contains("pwearc://loginstatus-user:")
                || url.contains("pwearc://loginstatus-upgradeAccount:") || url.contains("pwearc://loginstatus-facebook:")){
            // A guest login is fetched over HTTP asynchronously, so onLogInSucceed below runs
            // before that response arrives. Other kinds are parsed from the link itself and start
            // the login status check service.
            if(url.contains("pwearc://loginstatus-guest:")){
                logInAsGuest();
            } else{
                executeAccountUrl(url);
                CheckLoginStatusService.startCheckLoginStatusService(mActivity);
            }
            webViewInterface.onLogInSucceed();
        }else if(url.equals(Constants.PW_URL_HOMES)&& RuntimeData.getInstance().isLoggedIn()){
            webViewInterface.onLogInSucceed();
            result = false;
        } else if ( url.contains( "pwearc://playgamekey-" ) ) {
            final GameScanner gameScanner = new GameScanner( mActivity );
            String packageName = url.replace( "pwearc://playgamekey-", "" );
            // The game is launched only when GameScanner reports the package as available.
            if ( gameScanner.isAvilible( packageName ) ) {
                final Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage( packageName );
                mActivity.startActivity( intent );
            }
        } else {
            result = false;
        }

        return result;
    }
    /**
     * On success the response body goes to executeGuestAccountUrl; on failure the error is logged
     * and the listener's onFiledRequest is called.
     */
    private void logInAsGuest(){
        HttpManager httpManager = new HttpManager(mActivity);
        String url = ArcSDK.getInstance().formatGameIdAndDeviceId(Constants.PW_URL_LOGIN_AS_GUEST);
        httpManager.logInAsGuest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                executeGuestAccountUrl(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "log in as guest failed, error:"+volleyError);
                if(mArcSDK.getListener() != null) {mArcSDK.getListener().onFiledRequest();}
            }
        });
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        LogUtils.d("onLoadResource", url);
    }
    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // A load error hides the page and reports the failure through the listener's
        // onFiledRequest.
        view.setVisibility(View.GONE);
        if(mArcSDK.getListener() != null) {
        	mArcSDK.getListener().onFiledRequest();
        }
    }
    /**
     * 证书错误时不加载页面
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error) {
        handler.cancel();

    }
    /**
     * The response's loginstatus field must split on ':' into exactly five parts: a leading tag,
     * then uid, name, token and email, e.g. "t:42:nm:tk:mail". A value containing ':' gives more
     * parts and is rejected. JSON errors are printed and leave the user unchanged.
     */
    private void executeGuestAccountUrl(String response){
        try {
            JSONObject json = new JSONObject(response);
            String loginStatusStr = json.getString("loginstatus");
            String[] loginInfo = loginStatusStr.split(":");
            if(loginInfo != null && loginInfo.length == 5){
                UserInfo user = new UserInfo();
                user.setUserType(PWUserType.Guest);
                user.setUid(loginInfo[1]);
                user.setName(loginInfo[2]);
                user.setToken(loginInfo[3]);
                user.setEmail(loginInfo[4]);
                RuntimeData.getInstance().setUserInfo(mActivity, user);
                LogUtils.d(TAG, user.toString());
                mArcSDK.onLoginSuccess();
            } else{
                throw new InvalidParameterException("parameter number should be 6, but got "+((loginInfo==null)?"null":loginInfo.length));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        } catch (InvalidParameterException paramError){
            Log.e(TAG, "login as guest error:"+paramError.getMessage());
        }
    }
    private void executeAccountUrl(String url){
        final String[] loginInfo = url.split(":");
        if(loginInfo == null || loginInfo.length != 6){
            Log.e(TAG, "login as guest error:parameter number should be 6, but got "+((loginInfo==null)?"null":loginInfo.length));
            return;
        }
        // Updates the current user in place when one exists, so fields set elsewhere, such as the
        // cookie, are kept.
        UserInfo user = RuntimeData.getInstance().getUserInfo();
        if (null == user) {
            user = new UserInfo();
        }
        if(url.contains("pwearc://loginstatus-guest:")){
            user.setUserType(PWUserType.Guest);
        } else if(url.contains("pwearc://loginstatus-user:") || url.contains("pwearc://loginstatus-upgradeAccount:")){
            user.setUserType(PWUserType.PWE_User);
        } else if(url.contains("pwearc://loginstatus-facebook:")){
            user.setUserType(PWUserType.FACEBOOK_User);
        }
        user.setUid(loginInfo[2]);
        user.setName(loginInfo[3]);
        user.setToken(loginInfo[4]);
        user.setEmail(loginInfo[5]);
        RuntimeData.getInstance().setUserInfo(mActivity, user);
        LogUtils.d(TAG, user.toString());
        mArcSDK.onLoginSuccess();
    }

    /**
     * Callbacks the owner supplies: handleDistinctUrl can claim a URL before the built-in
     * handling, onLogInSucceed is called when a login, logout or Facebook connect step ends, and
     * buttonStatus after every finished page.
     */
    public static interface WebViewInterface{
         public boolean handleDistinctUrl(String url);
         public void onLogInSucceed();
         public void buttonStatus();
    }
}
