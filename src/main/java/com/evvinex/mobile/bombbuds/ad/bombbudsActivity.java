/*
 * Hosts the game: it loads the native libraries, sets up the Arc SDK and the Facebook helper in
 * onCreate, and passes the SDK's login, registration and Facebook callbacks to native code by
 * queueing them with QueueGLRunnable. Static methods give callers the current user's data and let
 * them start login, logout, the Arc view and invites. They reach the activity through
 * sBombbudsActivity and post their work to the UI thread. Three static flags tie this together:
 * sArcViewOpen holds back login and logout notices while the Arc view is shown,
 * sAccountNeedsRefresh carries them to onResume, and sSharingApp makes onResume report a share.
 */
package com.evvinex.mobile.bombbuds.ad;

import android.content.Intent;
import android.os.Bundle;

import com.dalvaren.sexyappframework.ActivityBase;
import com.dordenix.arc.sdk.ArcSDK;
import com.dordenix.arc.sdk.FaceBookHelper;
import com.dordenix.arc.sdk.PWEnvironment;
import com.dordenix.arc.sdk.UserInfo;

public class bombbudsActivity extends ActivityBase { 
	static {
        // Runs once when the class is initialized, so the native methods declared below can bind
        // to these libraries before onCreate. The shared C++ runtime is loaded ahead of the other
        // two libraries.
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("bass");
        System.loadLibrary("bombbuds");
	}
	
    private long mStartTimer = 0;
    private ArcSDK mArc;
    private FaceBookHelper mFacebookHelper;
    /**
     * Built in onCreate and registered with the SDK singleton. Its callbacks only queue native
     * notifications or update the static flags.
     */
    private ArcSDK.OnArcMobileListener mArcListener;
    
    /**
     * Calls to these native methods go only through Runnables passed to QueueGLRunnable, never
     * straight from an SDK callback.
     */
    private native void nativeOnFacebookConnectCanceled();
    private native void nativeOnFacebookConnectFailed();
    private native void nativeOnFacebookConnectStart();
    private native void nativeOnFacebookConnectSuccess();
    private native void nativeOnLoginSuccess();
    private native void nativeOnLogoutSuccess();
    private native void nativeOnCloseArcInterface();
    private native void nativeOnStartRegister();
    private native void nativeOnFinishRegister();
    private native void nativeOnSuccessfullyShared();
    private native void nativeOnFiledRequest();
    private native void nativeOnFailedRegister();
    
    private static bombbudsActivity sBombbudsActivity;
    /**
     * Set when an invite is started. The next onResume clears it and reports the share.
     */
    private static boolean sSharingApp = false;
	/**
	 * True while the Arc view opened by OpenArcView is on screen. It is cleared by
	 * onCloseArcInterface and on every onResume.
	 */
	private static boolean sArcViewOpen = false;
	/**
	 * Records that a login or logout arrived while the Arc view was open, so that onResume can
	 * report it later.
	 */
	private static boolean sAccountNeedsRefresh = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Static entry points below reach the activity through this field. Until it is set, and once
    	// onDestroy has cleared it, they return empty strings or false, or do nothing.
    	sBombbudsActivity = this;
    	// mAppID, the MAT fields and mBillingPublicKey belong to ActivityBase, and all of them are
    	// set here before super.onCreate runs further down.
    	mAppID = "YOUR_FACEBOOK_APP_ID"; // Your stored Facebook app id
    	mMATAdID = "YOUR_MAT_ADVERTISER_ID" ;
		mMATKey = "YOUR_MAT_KEY" ;
    	int arcID = 31; // ARC GAME ID ON ARC
    	
    	// Billing public key, assembled from its parts
    	String b1 = "YOUR_BILLING_PUBLIC_KEY_PART_1";
    	String b2 = "YOUR_BILLING_PUBLIC_KEY_PART_2";
    	String b3 = "YOUR_BILLING_PUBLIC_KEY_PART_3";
    	String b4 = "YOUR_BILLING_PUBLIC_KEY_PART_4";
    	mBillingPublicKey = b1 + b2 + b3 + b4;
    	
    	//-----------------------------------------------------
    	// Create Arc and login listener
    	//-----------------------------------------------------
    	ArcSDK.setSDKEnvironment(PWEnvironment.PW_EnvironmentRelease);
    	mArc = ArcSDK.getInstance();
    	mArc.setOrientationLandScape();
    	mArc.disableKeyBack();
    	
    	mArcListener = new ArcSDK.OnArcMobileListener(){
			
			public void onStartRegister()
			{
				// Each callback that reaches native code hands a Runnable to QueueGLRunnable
				// instead of calling the native method on the SDK's calling thread.
				QueueGLRunnable(new Runnable(){
					public void run()
					{
						nativeOnStartRegister();
					}
				});
			}
			
			// Message count updates are ignored.
			public void onMsgNumberUpdate(int count)
			{
				
			}
			
			public void onLogoutSuccess()
			{
				// While the Arc view is open, native code is not told yet. The flag holds the
				// notice back until onResume.
				if(!sArcViewOpen)
				{
					QueueGLRunnable(new Runnable(){

						public void run()
						{
							nativeOnLogoutSuccess();
						}
						
					});
				}
				else
				{
					sAccountNeedsRefresh = true;
				}
			}
			
			public void onLoginSuccess()
			{
				// Same deferral as in onLogoutSuccess.
				if(!sArcViewOpen)
				{
					QueueGLRunnable(new Runnable(){

						public void run()
						{
							nativeOnLoginSuccess();
						}
						
					});
				}
				else
				{
					sAccountNeedsRefresh = true;
				}
			}
			
			public void onFinishRegister()
			{
				QueueGLRunnable(new Runnable(){
					public void run()
					{
						nativeOnFinishRegister();
					}
				});
			}
			
			public void onFiledRequest()
			{
				QueueGLRunnable(new Runnable(){
					public void run()
					{
						nativeOnFiledRequest();
					}
				});
			}
			
			public void onFailedRegister()
			{
				QueueGLRunnable(new Runnable(){
					public void run()
					{
						nativeOnFailedRegister();
					}
				});
			}
			
			public void onFacebookConnectSuccess()
			{
				QueueGLRunnable(new Runnable()
				{
					public void run()
					{
						nativeOnFacebookConnectSuccess();
					}
				});
			}
			
			public void onFacebookConnectStart() 
			{
				QueueGLRunnable(new Runnable()
				{
					public void run()
					{
						nativeOnFacebookConnectStart();
					}
				});
			}
			
			public void onFacebookConnectFailed()
			{
				QueueGLRunnable(new Runnable()
				{
					public void run()
					{
						nativeOnFacebookConnectFailed();
					}
				});
			}
			
			public void onFacebookConnectCanceled()
			{
				QueueGLRunnable(new Runnable()
				{
					public void run()
					{
						nativeOnFacebookConnectCanceled();
					}
				});
			}
			
			public void onCloseArcInterface()
			{
				// After this, login and logout notices go straight to native code again. Nothing
				// is sent to native code here.
				sArcViewOpen = false;
			}
			
		};
		
		mArc.setOnArcMobileListener(mArcListener);
		
    	mFacebookHelper = new FaceBookHelper(this);
    	mFacebookHelper.onCreate(savedInstanceState);
		super.onCreate(savedInstanceState);
		
        // init and the popup and loading windows run after super.onCreate and attach to the
        // window's root view. initPopWindow also takes the Facebook helper created above.
        mArc.init(this, arcID);
        mArc.initPopWindow(getWindow().getDecorView().getRootView(),mFacebookHelper);
        mArc.initLoadingWindow(getWindow().getDecorView().getRootView());
    }
    
    @Override
	public void onStop()
	{
		super.onStop();
		
		// The SDK and the Facebook helper are stopped after the base class.
		mArc.onStop();
		mFacebookHelper.onStop();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// Only the instance still held in the static field clears it, so a newer activity that has
		// already replaced it keeps working. Detaching the listener stops SDK callbacks from
		// queueing work for this instance.
		if(sBombbudsActivity == this)
		{
			sBombbudsActivity = null;
			mArc.setOnArcMobileListener(null);
		}
	}
	
	public void onResume()
	{
		super.onResume();
		
		// Coming back to the activity means any Arc view is gone, so later login and logout
		// notices go straight to native code.
		sArcViewOpen = false;
		mFacebookHelper.onResume();
		
		mArc.onResume();
		
		// An invite set this flag before the share screen took over. The worker thread waits 200
		// ms before queueing the native notice, and the flag is cleared right away so one share
		// gives one notice. An interrupted sleep is printed, and the notice is still queued.
		if(sSharingApp)
		{
			Thread thread = new Thread(){

				public void run()
				{
					try
					{
						Thread.sleep(200);
					}
					catch(InterruptedException e)
					{
						e.printStackTrace();
					}
					
					QueueGLRunnable(new Runnable(){
						public void run()
						{
							nativeOnSuccessfullyShared();
						}
					});
	            }
				
			};
			thread.start();
			sSharingApp = false;
		}
		
		if(sAccountNeedsRefresh)
		{
			// Cleared before queueing so a second onResume does not repeat the notice. A deferred
			// login is also reported as nativeOnLogoutSuccess.
			sAccountNeedsRefresh = false;
			QueueGLRunnable(new Runnable(){
				public void run()
				{
					nativeOnLogoutSuccess();
				}
			});
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle bundle)
	{
		super.onSaveInstanceState(bundle);
		mFacebookHelper.onSaveInstanceState(bundle);
	}
	
	@Override 
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		mFacebookHelper.onActivityResult(requestCode, resultCode, data);
	}
	
	//--------------------------------
	// 						  Arc interface
	//---------------------------------
	public static String GetArcGameUid()
	{
		// Returns "" when no activity is live or no user is logged in. getCurrentUser is called
		// once for the check and again for the value.
		if(sBombbudsActivity != null && sBombbudsActivity.mArc.getCurrentUser() != null)
		{
			// Concatenating with "" turns the uid into a String.
			return "" + sBombbudsActivity.mArc.getCurrentUser().getGameUid();
		}
		return "";
	}
	
	public static String GetArcGameUserName()
	{
		if(sBombbudsActivity != null && sBombbudsActivity.mArc.getCurrentUser() != null)
		{
			return sBombbudsActivity.mArc.getCurrentUser().getName();
		}
		return "";
	}
	
	public static String GetArcGameToken()
	{
		if(sBombbudsActivity != null && sBombbudsActivity.mArc.getCurrentUser() != null)
		{
			return sBombbudsActivity.mArc.getCurrentUser().getToken();
		}
		return "";
	}
	
	public static String GetArcGameUserEmail()
	{
		if(sBombbudsActivity != null && sBombbudsActivity.mArc.getCurrentUser() != null)
		{
			return sBombbudsActivity.mArc.getCurrentUser().getEmail();
		}
		return "";
	}
	
	public static String GetArcFacebookToken()
	{
		if(sBombbudsActivity != null)
		{
			// Only the activity is checked here, not the user; the token comes straight from the
			// SDK.
			return sBombbudsActivity.mArc.getFacebookToken();
		}
		return "";
	}
	
	public static String GetArcFacebookUid()
	{
		// Goes to the SDK singleton directly, so it answers even when no activity is live.
		return ArcSDK.getInstance().getFacebookUid();
	}
	
	public static boolean IsArcLoggedIn()
	{
		if(sBombbudsActivity != null)
		{
			return sBombbudsActivity.mArc.isLogin();
		}
		return false;
	}
	
	public static String GetArcUserTypeString()
	{
		if(sBombbudsActivity != null)
		{
			UserInfo info = sBombbudsActivity.mArc.getCurrentUser();
			if( info != null )
			{
				// The user type is returned in its toString form.
				return info.getUserType().toString();
			}
		}
		return "";
	}
	
	public static void ArcLogin()
	{
		if(sBombbudsActivity != null)
		{
			synchronized(sBombbudsActivity)
			{
				// Callers may be on any thread, so the work is posted to the UI thread. The field
				// is checked again inside because the activity can be destroyed before the
				// Runnable runs.
				sBombbudsActivity.runOnUiThread(new Runnable(){
					public void run()
					{
						if(sBombbudsActivity != null)
						{
							sBombbudsActivity.mArc.loginWithPopWindow();
						}
					}
				});
			}
		}
	}
	
	public static void ArcLogout()
	{
		if(sBombbudsActivity != null)
		{
			synchronized(sBombbudsActivity)
			{
				sBombbudsActivity.runOnUiThread(new Runnable(){
					public void run()
					{
						if(sBombbudsActivity != null)
						{
							sBombbudsActivity.mFacebookHelper.facebookLogout();
							// Facebook logout happens first, then the Arc logout popup, anchored
							// on the base class's mGLView.
							sBombbudsActivity.mArc.logoutPop(sBombbudsActivity.mGLView);
						}
					}
				});
			}
		}
	}
	
	public static void OpenArcView()
	{
		if(sBombbudsActivity != null)
		{
			synchronized(sBombbudsActivity)
			{
				sBombbudsActivity.runOnUiThread(new Runnable(){
					public void run()
					{
						if(sBombbudsActivity != null)
						{
							// Set before the view opens so that any login or logout during it
							// waits for onResume.
							sArcViewOpen = true;
							sBombbudsActivity.mArc.openARCView();
						}
					}
				});
			}
		}
	}
	
	public static void ArcFacebookInvite()
	{
		if(sBombbudsActivity != null)
		{
			synchronized(sBombbudsActivity)
			{
				sBombbudsActivity.runOnUiThread(new Runnable(){
					public void run()
					{
						if(sBombbudsActivity != null)
						{
							// The share text is fixed. sSharingApp is set once the share is
							// started, so the next onResume sends nativeOnSuccessfullyShared.
							sBombbudsActivity.mFacebookHelper.shareToFacebook("Play Bomb Buds with me!");
							sSharingApp = true;
						}
					}
				});
			}
		}
	}
	
	public static void ArcEmailInvite(final String subject, final String body, final String toAddress)
	{
		if(sBombbudsActivity != null)
		{
			synchronized(sBombbudsActivity)
			{
				sBombbudsActivity.runOnUiThread(new Runnable(){
					public void run()
					{
						if(sBombbudsActivity != null)
						{
							// SendHTMLEmail takes the recipient first, so the arguments are
							// reordered from this method's subject, body, address order.
							bombbudsActivity.SendHTMLEmail(toAddress, subject, body);
							sSharingApp = true;
						}
					}
				});
			}
		}
	}
	
	public static void ArcSMSInvite(final String body)
	{
		if(sBombbudsActivity != null)
		{
			synchronized(sBombbudsActivity)
			{
				sBombbudsActivity.runOnUiThread(new Runnable(){
					public void run()
					{
						if(sBombbudsActivity != null)
						{
							// As with the e-mail invite, the flag makes the next onResume report
							// the share.
							bombbudsActivity.SendSMS(body);
							sSharingApp = true;
						}
					}
				});
			}
		}
	}
}
