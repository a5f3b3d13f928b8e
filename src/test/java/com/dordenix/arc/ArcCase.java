package com.dordenix.arc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import arcserver.ArcServerStub;
import com.dordenix.arc.sdk.ArcSDK;
import com.dordenix.arc.sdk.PWEnvironment;
import com.dordenix.arc.sdk.RuntimeData;
import com.dordenix.arc.sdk.UserInfo;
import com.facebook.Session;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the ARC tests share: the server stand-in, a host activity holding the SDK, the SDK's singletons reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class ArcCase {
	protected static final String DEVICE = "dev42";
	protected static ArcServerStub server;
	// the listener's callbacks, by name, in order
	protected final List<String> calls = new ArrayList<>();
	protected Activity host;
	protected ArcSDK arc;

	@BeforeClass
	public static void startServer() {
		server = ArcServerStub.start();
	}

	@Before
	public void resetSdk() throws Exception {
		host = Robolectric.buildActivity(Activity.class).setup().get();
		Settings.Secure.putString(host.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().closeAndClearTokenInformation();
		}
		Session.setActiveSession(null);
		RuntimeData.getInstance().logOut(host);
		ArcSDK.setSDKEnvironment(PWEnvironment.PW_EnvironmentDebug);
		arc = ArcSDK.getInstance();
		Field keyBack = ArcSDK.class.getDeclaredField("mDisableKeyBack");
		keyBack.setAccessible(true);
		keyBack.setBoolean(arc, false);
		arc.init(host, 7);
		arc.setSupportEmail("help@sdk.example");
		arc.setOnArcMobileListener((ArcSDK.OnArcMobileListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ArcSDK.OnArcMobileListener.class }, (proxy, method, args) -> {
					calls.add(method.getName());
					return null;
				}));
	}

	/** The activity the last start asked for, started by Robolectric. */
	protected <T extends Activity> T started(Class<T> type) {
		Intent intent = shadowOf(host.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected LoginActivity loginPage() {
		arc.loginByActivity();
		return started(LoginActivity.class);
	}

	protected FunctionActivity arcScreen() {
		arc.openARCView();
		return started(FunctionActivity.class);
	}

	/** The page of one of the ARC screen's tabs: "Home", "Games", "Forum", "Messages". */
	protected static WebView tabPage(FunctionActivity screen, String tag) {
		return screen.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id(screen, "webview"));
	}

	/** Logs a new user in through the login page. */
	protected UserInfo login() {
		open(web(loginPage()), server.registerUser("ann", "ann@mail.example"));
		calls.clear();
		shadowOf(host.getApplication()).clearStartedServices();
		return arc.getCurrentUser();
	}

	protected static WebView web(Activity page) {
		return web(page.getWindow().getDecorView());
	}

	protected static WebView web(View page) {
		return page.findViewById(id(page.getContext(), "login_webview"));
	}

	/** The SDK finds its views by name: most ids aren't pinned to the committed R. */
	protected static int id(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	protected static String string(Context context, String name) {
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}

	/** What the page does when it opens that link. */
	protected static boolean open(WebView page, String link) {
		return shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until done holds, for up to 5 s. */
	protected static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}
}
