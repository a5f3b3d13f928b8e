/*
 * Checks how the client of the SDK's login web view handles links and page events, reached through
 * the client the view's shadow holds. Links can start the browser, a mail app or the Facebook
 * login, or reload the page with an open session's token. Load errors, SSL errors and finished
 * loads each have their own effect on the page and the listener.
 */
package com.dordenix.arc;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordenix.arc.sdk.Constants;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Links and events of the SDK's web pages
public class WebLinksTest extends ArcCase {
	@Test
	public void linksOpenTheBrowserAMailAndTheFacebookLogin() {
		WebView page = web(loginPage());
		Application app = host.getApplication();
		assertTrue(open(page, "pwearc://opensafari-http//news.example/today"));
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://news.example/today", browser.getDataString());

		Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:ann@mail.example"));
		open(page, mail.getDataString());
		// While no app resolves the mailto intent, nothing is started; once one is registered, the
		// same link starts it with the same data.
		assertNull(shadowOf(app).getNextStartedActivity());
		ResolveInfo mailApp = new ResolveInfo();
		mailApp.activityInfo = new ActivityInfo();
		mailApp.activityInfo.packageName = "com.example.mail";
		mailApp.activityInfo.name = "com.example.mail.Compose";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(mail, mailApp);
		open(page, mail.getDataString());
		assertEquals(mail.getData(), shadowOf(app).getNextStartedActivity().getData());

		// With no Facebook session open, this link starts the Facebook SDK's own LoginActivity.
		assertTrue(open(page, "pwearc://fbsdk-loginhome/fb"));
		assertEquals(com.facebook.LoginActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void facebookLoginWithAnOpenSessionReloadsThePageWithItsToken() {
		// An open session whose token lasts an hour; idling runs what the opening left on the main
		// looper before the page is built.
		Session.openActiveSessionWithAccessToken(host, AccessToken.createFromExistingAccessToken("fbtoken",
				new Date(System.currentTimeMillis() + 3600_000), null, AccessTokenSource.WEB_VIEW, null), null);
		idle();
		WebView page = web(loginPage());
		idle();
		open(page, "pwearc://fbsdk-loginhome/fb?from=page");
		idle();
		// The link's path and query are kept, the page prefix is added and fb_sdk_login=1 and the
		// session's token are appended: "/fb?from=page" loads SERVER +
		// "/home/fb?from=page&fb_sdk_login=1&fb_access_token=fbtoken".
		assertEquals(Constants.SERVER + "/home/fb?from=page&fb_sdk_login=1&fb_access_token=fbtoken",
				shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void pageErrorsAreReportedBadCertificatesRefusedAndCookiesKept() throws Exception {
		login();
		WebView page = web(loginPage());
		WebViewClient client = shadowOf(page).getWebViewClient();
		client.onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "no host", Constants.SERVER + "/login");
		// A load error reaches the listener as onFiledRequest and hides the page.
		assertEquals(List.of("onFiledRequest"), calls);
		assertEquals(View.GONE, page.getVisibility());

		// Index 0 records cancel and index 1 proceed; only cancel may run.
		boolean[] cancelled = new boolean[2];
		client.onReceivedSslError(page, new SslErrorHandler() {
			@Override
			public void cancel() {
				cancelled[0] = true;
			}

			@Override
			public void proceed() {
				cancelled[1] = true;
			}
		}, null);
		assertTrue(cancelled[0] && !cancelled[1]);

		// A finished load shows the page again and stores the page's cookie in the saved user
		// file. The bytes are read as ISO-8859-1, which maps each byte to one char, so the ASCII
		// cookie text can be found.
		String url = Constants.SERVER + "/home";
		CookieManager.getInstance().setCookie(url, "sid=cookie42");
		client.onPageFinished(page, url);
		assertEquals(View.VISIBLE, page.getVisibility());
		byte[] saved = Files.readAllBytes(new File(host.getFilesDir(), "Last_User_Info").toPath());
		assertTrue(new String(saved, StandardCharsets.ISO_8859_1).contains("sid=cookie42"));
		// A finished load alone is not a login.
		assertFalse(calls.contains("onLoginSuccess"));
	}
}
