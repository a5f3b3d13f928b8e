/*
 * A demo screen that wires the ArcSDK singleton and a FaceBookHelper into the activity lifecycle,
 * shows the current user's account fields and swaps the login and logout buttons. onCreate sets up
 * the SDK environment and listener, inflates the layout, then runs init, binds the popup to the
 * root view and starts login. Account labels are filled from two places: the listener's
 * onLoginSuccess and reLoadArcData on every resume. Every lifecycle callback and activity result
 * is forwarded to faceBookHelper, and pause and resume are also forwarded to the SDK.
 */
package com.dordenix.arc;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordenix.arc.sdk.ArcSDK;
import com.dordenix.arc.sdk.FaceBookHelper;
import com.dordenix.arc.sdk.PWEnvironment;
import com.dordenix.arc.sdk.PWUserType;
import com.dordenix.arc.sdk.RuntimeData;
import com.dordenix.arc.sdk.UserInfo;
import com.dordenix.arc.R;

public class MainActivity extends FragmentActivity {
	private View mRootView;
	private Button mShareFBButton;
	private Button mInviteFromSMS;
	private Button mInviteFromEmail;
	private ImageButton mInviteFromFBButton;
	private Context context;
	private ArcSDK arc;
	private FaceBookHelper faceBookHelper;
	private Button mLoginButton;
	private Button mLogoutButton;
	private ImageView mArcView;
	private TextView mMsgNumView;
	private TextView mUid;
	private TextView mEmail;
	private TextView mFacebookToken;
	private TextView mFacebookUid;
	private TextView mGameToken;
	private TextView mUserType;
	private TextView mUserName;
	private TextView mLoginStatus;
	private Button mShowFloatViewButton;
	private Button mDismissFloatViewButton;
	
	
	/**
	 * The order matters here: the listener only touches view fields when a callback fires, and
	 * readViews assigns them before arc.init and loginByActivity run. initPopWindow also needs
	 * mRootView, so it must follow readViews.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android only accepts requestWindowFeature before any content is added, so this call has
		// to stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		context = this;
		//development 
		ArcSDK.setSDKEnvironment(PWEnvironment.PW_EnvironmentDebug);
		arc = ArcSDK.getInstance();	
		arc.setOrientationAll();
		arc.setSupportEmail("support@mail.example");
		setArcListener();
		//FaceBook initialize and login result 
		faceBookHelper = new FaceBookHelper(this);
		faceBookHelper.onCreate(savedInstanceState);
		// The SDK's orientation is applied only when it reports something other than unspecified;
		// otherwise the manifest or system default stays in effect.
		if(arc.getScreenOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED){
			setRequestedOrientation(arc.getScreenOrientation());
		}
		setContentView(R.layout.arc_main);
		readViews(); 
		setActions();
		arc.init(this, 1);
		//(初始化的时候或者Activity Launch的时候，初始化绑定LayoutView)
		arc.initPopWindow(mRootView, faceBookHelper);
		arc.loginByActivity();
		// A user already cached in RuntimeData gets the logout button at once, without waiting for
		// onLoginSuccess.
		if(RuntimeData.getInstance().getUserInfo() != null){
			showLogOutBtn();
		}
		arc.getNetworkType();		
		
		
	}
	/**
	 * The labels are refreshed after resuming, so the screen reflects any login that finished
	 * while the activity was in the background.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		faceBookHelper.onResume();
		arc.onResume();
		reLoadArcData();
	}
	/**
	 * Mirrors onLoginSuccess without the toast or button swap. When nobody is logged in, nothing
	 * is cleared and the old text stays visible. The user type is null-checked before equals, and
	 * the Facebook labels are written only for Facebook users.
	 */
	private void reLoadArcData() {
		if(arc.isLogin()){
			UserInfo userInfo = arc.getCurrentUser();
			mLoginStatus.setText("login_status:"+arc.isLogin());
			mUserType.setText("user_type:"+arc.getCurrentUser().getUserType());
			mUid.setText("gameUid:"+userInfo.getGameUid());
			mEmail.setText("email:"+userInfo.getEmail());
			mUserName.setText("userName:"+userInfo.getName());
			mGameToken.setText("gameToken:"+userInfo.getToken());
			if(arc.getCurrentUser().getUserType()!= null && 
					arc.getCurrentUser().getUserType().equals(PWUserType.FACEBOOK_User)){
				mFacebookToken.setText("facebookToken:"+arc.getFacebookToken());
				mFacebookUid.setText("facebookUid:"+arc.getFacebookUid());
			}
		}
		
	}
	/**
	 * Each callback runs the UI updates directly. Only login, logout, Facebook connect and message
	 * count change the screen; the others just log.
	 */
	private void setArcListener(){
		arc.setOnArcMobileListener(new ArcSDK.OnArcMobileListener() {

			@Override
			public void onStartRegister() {

			}

			@Override
			public void onLogoutSuccess() {
				// Only the status label is rewritten on logout; the uid, email, name, token and
				// Facebook labels keep the last user's values.
				mLoginStatus.setText("logout_status:"+arc.isLogin());
				Toast.makeText(context, "Logout Success!", Toast.LENGTH_SHORT).show();
				showLoginBtn();
			}

			@Override
			public void onLoginSuccess() {
				Log.d("ArcSDK","onLoginSuccess");
				UserInfo userInfo = arc.getCurrentUser();
				mLoginStatus.setText("login_status:"+arc.isLogin());
				mUserType.setText("user_type:"+arc.getCurrentUser().getUserType());
				mUid.setText("gameUid:"+userInfo.getGameUid());
				mEmail.setText("email:"+userInfo.getEmail());
				mUserName.setText("userName:"+userInfo.getName());
				mGameToken.setText("gameToken:"+userInfo.getToken());
				if(arc.getCurrentUser().getUserType()!= null && 
						arc.getCurrentUser().getUserType().equals(PWUserType.FACEBOOK_User)){
					mFacebookToken.setText("facebookToken:"+arc.getFacebookToken());
					mFacebookUid.setText("facebookUid:"+arc.getFacebookUid());
				}
				Toast.makeText(context, "Login Success!", Toast.LENGTH_SHORT).show();
				showLogOutBtn();
			}

			@Override
			public void onFinishRegister() {
				Log.d("ArcSDK","onFinishRegister");
			}

			@Override
			public void onFiledRequest() {
				Log.d("ArcSDK","onFiledRequest");
			}

			@Override
			public void onFailedRegister() {
				Log.d("ArcSDK","onFailedRegister");
			}

			@Override
			public void onFacebookConnectSuccess() {
				Log.d("ArcSDK","onFacebookConnectSuccess");
				mFacebookToken.setText("facebookToken:"+arc.getFacebookToken());
				mFacebookUid.setText("facebookUid:"+arc.getFacebookUid());
				
				
			}

			@Override
			public void onFacebookConnectStart() {
				Log.d("ArcSDK","onFacebookConnectStart");
			}

			@Override
			public void onFacebookConnectFailed() {
				Log.d("ArcSDK","onFacebookConnectFailed");
			}
			

			@Override
			public void onFacebookConnectCanceled() {
				Log.d("ArcSDK","onFacebookConnectCanceled");
			}
			// A positive count shows the badge with the number; for example, 3 displays "3". Zero
			// or a negative count hides the badge with GONE, so it takes no layout space.
			@Override
			public void onMsgNumberUpdate(int num) {
				Log.d("ArcSDK", "new message number:"+num);
				if(num > 0){
					mMsgNumView.setVisibility(View.VISIBLE);
					mMsgNumView.setText(num + "");
				}else{
					mMsgNumView.setVisibility(View.GONE);
				}
			}
			@Override
			public void onCloseArcInterface() {
				Log.d("ArcSDK", "onCloseArcInterface");
			}
		});
	}
	/**
	 * Each lookup is cast to a concrete widget type, so a type change in arc_main for any of these
	 * ids raises a ClassCastException here.
	 */
	private void readViews() {
		mRootView = findViewById(R.id.main_layout);
		mArcView = (ImageView)findViewById(R.id.home_button);
		mMsgNumView = (TextView)findViewById(R.id.msg_num_tip);		
		mLogoutButton = (Button)findViewById(R.id.logout_button);
		mLoginButton = (Button)findViewById(R.id.login_button);
		mShareFBButton = (Button)findViewById(R.id.share_to_facebook);
		mInviteFromSMS = (Button)findViewById(R.id.invite_from_sms);
		mInviteFromEmail = (Button)findViewById(R.id.invite_from_email);
		mInviteFromFBButton = (ImageButton)findViewById(R.id.invite_from_facebook);
		mShowFloatViewButton = (Button)findViewById(R.id.float_view_button);
		mDismissFloatViewButton = (Button)findViewById(R.id.dismiss_view_button);
		mUid = (TextView)findViewById(R.id.uid);
		mEmail = (TextView)findViewById(R.id.email);
		mFacebookToken = (TextView)findViewById(R.id.facebook_token);
		mGameToken = (TextView)findViewById(R.id.game_token);
		mUserType = (TextView)findViewById(R.id.user_type);
		mLoginStatus = (TextView)findViewById(R.id.login_status);
		mUserName = (TextView)findViewById(R.id.name);
		mFacebookUid = (TextView)findViewById(R.id.facebook_uid);
		
	}
	
	/**
	 * Each handler only delegates: SDK actions go to arc, and Facebook share and invite go to
	 * faceBookHelper.
	 */
	private void setActions() {
		mArcView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				arc.openARCView();
			}
		});
		mLogoutButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				arc.logoutActivity();
			}
		});
		mLoginButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				arc.loginByActivity();
			}
		});
		mShareFBButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The launcher icon is decoded into a new bitmap on every click and passed as the
				// image to share.
				faceBookHelper.shareToFacebook(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
			}
		});
		mInviteFromSMS.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				arc.inviteFromSMS();
			}
		});
		mInviteFromEmail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				arc.inviteFromEmail();
			}
		});
		mInviteFromFBButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				faceBookHelper.inviteFromFacebook();
			}
		});
		mShowFloatViewButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				arc.showFloatView();
			}
		});
		mDismissFloatViewButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				arc.dismissFloatView();
			}
		});
	}
	/**
	 * The share button is visible only while logged in, together with logout.
	 */
	private void showLogOutBtn(){
		mLoginButton.setVisibility(View.GONE);
		mLogoutButton.setVisibility(View.VISIBLE);
		mShareFBButton.setVisibility(View.VISIBLE);
	}
	private void showLoginBtn(){
		mLoginButton.setVisibility(View.VISIBLE);
		mLogoutButton.setVisibility(View.GONE);
		mShareFBButton.setVisibility(View.GONE);

	}
	
	/**
	 * The SDK's onStop is called from onPause, so it pairs with arc.onResume and the SDK stops
	 * whenever the activity leaves the foreground, not only when it is fully hidden.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		faceBookHelper.onPause();
		arc.onStop();
	}
	@Override
	protected void onStop() {
		super.onStop();
		faceBookHelper.onStop();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		faceBookHelper.onSaveInstanceState(outState);
	}
	/**
	 * Results go on to the helper so it receives replies to requests it launched from this
	 * activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		faceBookHelper.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		faceBookHelper.onDestroy();
	}

}
