package com.dordenix.arc.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.dordenix.arc.utils.LogUtils;

import java.util.Arrays;
import java.util.List;

// Facebook for one activity: follows its lifecycle, logs in for the ARC pages, shares and invites
public class FaceBookHelper {
	private static final String TAG = "FaceBookHelper";
	private static final List<String> PERMISSIONS_FOR_READ = Arrays.asList(
			"email", "read_friendlists");
	private static final List<String> PERMISSIONS_FOR_PUBLISH = Arrays.asList("publish_actions");
	private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

	private Activity mActivity;
	private UiLifecycleHelper mUiHelper;
	private WebViewManager mWebViewManager;
	// Waits for the session to open, e.g. a photo to share
	private Runnable mPendingAction;
	private boolean mRequestingUid = false;

	private Session.StatusCallback mStatusCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	private WebDialog.OnCompleteListener mDialogListener = new WebDialog.OnCompleteListener() {
		@Override
		public void onComplete(Bundle values, FacebookException error) {
			if (error instanceof FacebookOperationCanceledException) {
				LogUtils.d(TAG, "dialog canceled");
			} else if (error != null) {
				LogUtils.e(TAG, "dialog failed: " + error.getMessage());
			} else {
				LogUtils.d(TAG, "dialog done: " + values);
			}
		}
	};

	public FaceBookHelper(Activity activity) {
		mActivity = activity;
		mUiHelper = new UiLifecycleHelper(activity, mStatusCallback);
	}

	public void setWebViewManager(WebViewManager webViewManager) {
		mWebViewManager = webViewManager;
	}

	// Lifecycle, passed on to the Facebook SDK; onCreate makes the active session
	public void onCreate(Bundle savedInstanceState) {
		mUiHelper.onCreate(savedInstanceState);
	}

	public void onResume() {
		mUiHelper.onResume();
		// A login that ended while this activity was paused reported to no callback
		Session session = Session.getActiveSession();
		if (null != session && (session.isOpened() || session.isClosed())) {
			onSessionStateChange(session, session.getState(), null);
		}
	}

	public void onPause() {
		mUiHelper.onPause();
	}

	public void onStop() {
		mUiHelper.onStop();
	}

	public void onDestroy() {
		mUiHelper.onDestroy();
	}

	public void onSaveInstanceState(Bundle outState) {
		mUiHelper.onSaveInstanceState(outState);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mUiHelper.onActivityResult(requestCode, resultCode, data);
	}

	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
		if (state.isOpened()) {
			if (null != mWebViewManager) {
				mWebViewManager.updateForFB(session);
			}
			requestFacebookUid(session);
			if (null != mPendingAction) {
				Runnable action = mPendingAction;
				mPendingAction = null;
				action.run();
			}
		} else if (state.isClosed()) {
			mPendingAction = null;
			if (null != exception) {
				LogUtils.e(TAG, "session closed: " + exception);
			}
		}
	}

	// Learns the Facebook user id once per login, for ArcSDK.getFacebookUid
	private void requestFacebookUid(final Session session) {
		if (mRequestingUid || !ArcSDK.getInstance().getFacebookUid().equals("")) {
			return;
		}
		mRequestingUid = true;
		Request.newMeRequest(session, new Request.GraphUserCallback() {
			@Override
			public void onCompleted(GraphUser user, Response response) {
				mRequestingUid = false;
				if (null != user && session == Session.getActiveSession() && session.isOpened()) {
					ArcSDK.getInstance().setFacebookUid(user.getId());
				} else if (null != response.getError()) {
					LogUtils.e(TAG, "me request failed: " + response.getError());
				}
			}
		}).executeAsync();
	}

	// The active session, a new one when there is none or it is closed
	private Session getUsableSession() {
		Session session = Session.getActiveSession();
		if (null == session || session.isClosed()) {
			session = new Session(mActivity);
			Session.setActiveSession(session);
		}
		return session;
	}

	private void openSession(Session session) {
		if (SessionState.OPENING.equals(session.getState())) {
			LogUtils.d(TAG, "login already under way");
			return;
		}
		session.openForRead(new Session.OpenRequest(mActivity)
				.setPermissions(PERMISSIONS_FOR_READ)
				.setCallback(mStatusCallback));
	}

	/**
	 * Facebook login asked by an ARC page; once open the page gets the token
	 */
	public void onClickFBLogin() {
		Session session = getUsableSession();
		if (session.isOpened()) {
			onSessionStateChange(session, session.getState(), null);
		} else {
			openSession(session);
		}
	}

	public void facebookLogout() {
		mPendingAction = null;
		Session session = Session.getActiveSession();
		if (null != session) {
			session.closeAndClearTokenInformation();
		}
		ArcSDK.getInstance().setFacebookUid("");
	}

	/**
	 * Feed dialog with the text; it uses the open session, else asks for a login itself
	 */
	public void shareToFacebook(String text) {
		new WebDialog.FeedDialogBuilder(mActivity)
				.setName(ArcSDK.getAppName(mActivity))
				.setDescription(text)
				.setLink(STORE_URL + mActivity.getPackageName())
				.setOnCompleteListener(mDialogListener)
				.build()
				.show();
	}

	/**
	 * Uploads the picture to the user's photos, logging in and asking for publish_actions first when needed
	 */
	public void shareToFacebook(final Bitmap bitmap) {
		Session session = getUsableSession();
		if (session.isOpened()) {
			publishPhoto(session, bitmap);
		} else {
			mPendingAction = new Runnable() {
				@Override
				public void run() {
					publishPhoto(Session.getActiveSession(), bitmap);
				}
			};
			openSession(session);
		}
	}

	// Without publish_actions the permission is asked for first; the photo goes only once it is granted
	private void publishPhoto(Session session, final Bitmap bitmap) {
		if (session.getPermissions().contains("publish_actions")) {
			uploadPhoto(session, bitmap);
			return;
		}
		session.requestNewPublishPermissions(new Session.NewPermissionsRequest(mActivity, PERMISSIONS_FOR_PUBLISH)
				.setCallback(new Session.StatusCallback() {
					@Override
					public void call(Session session, SessionState state, Exception exception) {
						// A plain OPENED change is the login's, posted before this request; the answer comes later
						if (SessionState.OPENED.equals(state) && null == exception) {
							return;
						}
						session.removeCallback(this);
						if (session.getPermissions().contains("publish_actions")) {
							uploadPhoto(session, bitmap);
						} else {
							LogUtils.e(TAG, "publish_actions not granted: " + exception);
						}
					}
				}));
	}

	private void uploadPhoto(Session session, Bitmap bitmap) {
		Request.newUploadPhotoRequest(session, bitmap, new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				if (null == response.getError()) {
					Toast.makeText(mActivity, "Share Success!", Toast.LENGTH_SHORT).show();
				} else {
					LogUtils.e(TAG, "photo upload failed: " + response.getError());
					Toast.makeText(mActivity, "Share Failed!", Toast.LENGTH_SHORT).show();
				}
			}
		}).executeAsync();
	}

	/**
	 * App request dialog for the user's friends
	 */
	public void inviteFromFacebook() {
		new WebDialog.RequestsDialogBuilder(mActivity)
				.setMessage(ArcSDK.getInviteMessage(mActivity))
				.setOnCompleteListener(mDialogListener)
				.build()
				.show();
	}
}
