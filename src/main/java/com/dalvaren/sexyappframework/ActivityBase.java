package com.dalvaren.sexyappframework;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;

/**
 * Base of the game's activity: shows the GL view and gives the rest of the framework static access
 * to the running activity. The game sets mAppID, mMATAdID, mMATKey and mBillingPublicKey before
 * calling super.onCreate; they are only held here.
 */
public class ActivityBase extends Activity {

	// Both point at the running activity once onCreate has run, and are null before.
	public static Context mContext = null;
	public static ActivityBase sActivityBase = null;
	
	public SexyGLSurfaceView mGLView = null;
	public int mScreenWidth = 0;
	public int mScreenHeight = 0;
	
	public String mAppID = null;
	public String mMATAdID = null;
	public String mMATKey = null;
	public String mBillingPublicKey = null;
	
	public native void nativeGameCreate(String name, String uid);
	private native void nativeOnKeyboardHidden();
	
	public static Context GetContext() {
		return mContext;
	}
	
	public static ActivityBase GetActivityInstance() {
		return sActivityBase;
	}
	
	/**
	 * The statics are set first, so anything started from here can already reach the activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		sActivityBase = this;
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;
		
		SoundHelper.init(this);
		new Keyboard().SetActivity(this);
		
		mGLView = new SexyGLSurfaceView(this);
		mGLView.CreateRenderer();
		setContentView(mGLView);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mGLView.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mGLView.onResume();
	}
	
	/**
	 * Runs r on the GL thread, where native code expects its callbacks.
	 */
	public void QueueGLRunnable(Runnable r) {
		mGLView.queueEvent(r);
	}
	
	/**
	 * Called on the UI thread when the back key closes the soft keyboard. Like the other callbacks,
	 * native code hears of it on the GL thread.
	 */
	public void onKeyboardHidden() {
		QueueGLRunnable(new Runnable() {
			@Override
			public void run() {
				nativeOnKeyboardHidden();
			}
		});
	}
	
	/**
	 * Opens a chooser of mail apps with the message filled in. body is HTML and is sent styled.
	 */
	public static void SendHTMLEmail(String to, String subject, String body) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/html");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
		sActivityBase.startActivity(Intent.createChooser(intent, "Send email"));
	}
	
	/**
	 * Opens the messaging app with body as the text and no recipient, so the user picks one.
	 */
	public static void SendSMS(String body) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
		intent.putExtra("sms_body", body);
		// A device without messaging, such as a tablet, has nothing to open: the invite is dropped.
		try {
			sActivityBase.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.d("[SMS]", "no app to send an SMS");
		}
	}
}
