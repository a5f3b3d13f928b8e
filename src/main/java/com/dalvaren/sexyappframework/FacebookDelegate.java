/*
 * Static bridge between native game code and the Facebook SDK for login, friend lists, app
 * requests, wall posts and logout. Work that touches sessions or dialogs is posted to the UI
 * thread through ActivityBase.sActivityBase. Results go to the native methods or to listener
 * objects. One friend query serves two paths: the Show path fills sFBVC and refreshes its popup,
 * while the Get path passes each friend to native code and then signals the end. A wall post first
 * asks for publish_actions when the session lacks it.
 */
package com.dalvaren.sexyappframework;

import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.android.FacebookError;
import com.facebook.widget.WebDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

public class FacebookDelegate {

	public static void Init() {}
	
	/**
	 * A session that is opening, or has closed, counts as invalid, the same as having no session.
	 */
	public static boolean IsSessionValid() {
		Session session = Session.getActiveSession();
        return (session != null && session.isOpened());
	}
	
	/**
	 * Opens the session for reading, logging in first when needed, then asks FQL for the user.
	 * FacebookLoginListener hands the answer to native code.
	 */
	public static void FacebookLogin() {
		ActivityBase.sActivityBase.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Session session = Session.getActiveSession();
				// A closed session is not reused. A new one is created and made the active
				// session.
				if (session == null || session.isClosed()) {
					session = new Session(ActivityBase.sActivityBase);
					Session.setActiveSession(session);
				}
				if (session.isOpened()) {
					requestLoggedInUser(session);
				} else {
					session.openForRead(new Session.OpenRequest(ActivityBase.sActivityBase)
							.setPermissions(Arrays.asList("email", "read_friendlists"))
							.setCallback(new Session.StatusCallback() {

								@Override
								public void call(Session session, SessionState state, Exception exception) {
									// Only the OPENED state triggers the user query. In any other
									// state the callback does nothing, so the login listener is
									// never told about the attempt.
									if (state == SessionState.OPENED)
										requestLoggedInUser(session);
								}
							}));
				}
			}
		});
	}
	
	/**
	 * Asks FQL for the current user's uid, name and email. On success it passes the "data" field
	 * as a string to FacebookLoginListener.onComplete, and on failure it calls onFacebookError.
	 * Both calls pass a null state.
	 */
	private static void requestLoggedInUser(Session session) {
		Bundle params = new Bundle();
		params.putString("q", "SELECT uid, name, email FROM user WHERE uid = me()");
		final FacebookLoginListener listener = new FacebookLoginListener();
		Request req = new Request(session, "/fql", params, HttpMethod.GET, new Request.Callback() {

			@Override
			public void onCompleted(Response response) {
				FacebookRequestError error = response.getError();
				if (error != null)
					listener.onFacebookError(new FacebookError(error.getErrorMessage()), null);
				else
					listener.onComplete(response.getGraphObject().getInnerJSONObject().optString("data"), null);
			}
		});
		Request.executeBatchAsync(req);
	}
	
	/**
	 * Shared by ShowFacebookFriendsUsingApp and OnReceivedFriendsListResponseShow. Each Show call
	 * replaces it, so responses always fill the newest controller.
	 */
	public static FacebookAPIViewController sFBVC = null;
	public static void ShowFacebookFriendsUsingApp() {
		if (!IsSessionValid()) {
			Log.d("[FACEBOOK DELEGATE]", "facebook session was not valid!");
		
		} else {
			// Init posts its view setup before getAllFriends posts the request. The popup's views
			// therefore exist by the time the response posts RefreshView.
			sFBVC = new FacebookAPIViewController(ActivityBase.GetContext());
			sFBVC.Init();
			
			Request.Callback rc = new Request.Callback() {

				@Override
				public void onCompleted(Response response) {
					OnReceivedFriendsListResponseShow(response);
				}
			};
			
			getAllFriends(rc);
		}
	}
	
	public static void GetFacebookFriendsUsingApp() {
		if (!IsSessionValid()) {
			Log.d("[FACEBOOK DELEGATE]", "facebook session was not valid!");
		
		} else {
			Request.Callback rc = new Request.Callback() {

				@Override
				public void onCompleted(Response response) {
					OnReceivedFriendsListResponseGet(response);
				}
			};
			
			getAllFriends(rc);
		}
	}

	/**
	 * The request uses the active session without checking it. Both callers check IsSessionValid
	 * first.
	 */
	private static void getAllFriends(final Request.Callback rc) {
		ActivityBase.sActivityBase.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				
				// The is_app_user column becomes FacebookFriend.using, which decides between
				// starting a game and sending an invite.
				final String fqlQuery = "SELECT uid, name, devices, is_app_user, pic_square FROM user WHERE uid IN "
						+ "(SELECT uid2 FROM friend WHERE uid1 = me())";
				
				Bundle params = new Bundle();
				params.putString("q", fqlQuery);
				Session session = Session.getActiveSession();
				Request req = new Request(session,
							    "/fql",                         
							    params,                         
							    HttpMethod.GET,                 
							    rc);
				
			    Request.executeBatchAsync(req);
				
			}
			
		});
	}

	/**
	 * Adds each friend in the response to sFBVC.friends and posts RefreshView. When the request
	 * itself fails, the method only logs the message and does not post RefreshView.
	 */
	private static void OnReceivedFriendsListResponseShow(Response response) {

		String _error = null;
		
		FacebookRequestError fbError = response.getError();
		if (fbError != null) {
			_error = fbError.getErrorMessage();
		} else {
			try {
				JSONArray json = response.getGraphObject()
						    .getInnerJSONObject().getJSONArray("data");

				for (int i = 0; i < json.length(); i++) {
					
					JSONObject userJson = json.getJSONObject(i);
					// A missing uid or name only sets _error, and the loop continues. The
					// following getString then throws, and the JSONException message replaces
					// _error.
					if (!userJson.has("uid") || !userJson.has("name"))
						_error = "Invalid Facebook Response.";
					
					String uid = userJson.getString("uid");
					String name = userJson.getString("name");
					boolean using = userJson.getBoolean("is_app_user");
					String  pic = userJson.getString("pic_square");
					
					// A JSONException ends the loop. Friends added before the bad entry stay in
					// the set.
					sFBVC.friends.add(new FacebookFriend(uid,name,using, pic));
				}

			} catch (JSONException e) {
				_error = "JSON Error in response: " + response.toString();
			} catch (FacebookError e) {
				_error = "Facebook Error: " + e.getMessage();
			}
			
		    // This is outside the try block, so RefreshView is posted after a parse error too. The
		    // popup then lists whatever friends were parsed.
		    ActivityBase.sActivityBase.runOnUiThread(new Runnable()
			{
				public void run()
				{
					sFBVC.RefreshView();
				}
			});
		}
		if (_error != null) {
			Log.d("[FACEBOOK]", _error);
		}
		
	}
	
	/**
	 * Sends each parsed friend to nativeFacebookFriend in response order.
	 * nativeFacebookReceivedFriends is called only after every entry parses. A parse error
	 * therefore skips the end signal, even though earlier friends were already delivered.
	 */
	private static void OnReceivedFriendsListResponseGet(Response response) {
		
		String _error = null;
		
		FacebookRequestError fbError = response.getError();
		if (fbError != null) {
			_error = fbError.getErrorMessage();
		} else {
			try {
				JSONArray json = response.getGraphObject()
						    .getInnerJSONObject().getJSONArray("data");

				for (int i = 0; i < json.length(); i++) {
					
					JSONObject userJson = json.getJSONObject(i);
					if (!userJson.has("uid") || !userJson.has("name"))
						_error = "Invalid Facebook Response.";
					
					String uid = userJson.getString("uid");
					String name = userJson.getString("name");
					boolean using = userJson.getBoolean("is_app_user");
					String  pic = userJson.getString("pic_square");
					
					nativeFacebookFriend(uid, name, using, pic);
				}
				nativeFacebookReceivedFriends();

			} catch (JSONException e) {
				_error = "JSON Error in response: " + response.toString();
			} catch (FacebookError e) {
				_error = "Facebook Error: " + e.getMessage();
			}

		}
		if (_error != null) {
			Log.d("[FACEBOOK]", _error);
		}
	}
	
	public static native void nativeFacebookFriend(String uid, String name, boolean using, String pic);
	public static native void nativeFacebookReceivedFriends();
	
	public static void GetFacebookUserInfo() {
		
	}
	
	
	public static native void nativeFacebookRequestSent();
	/**
	 * An empty toWho leaves the recipient unset, so the user picks recipients in the dialog. A
	 * non-empty uid sends the request to that friend.
	 */
	public static void MakeAppRequest(final String toWho) {
		ActivityBase.sActivityBase.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Bundle params = new Bundle();
				params.putString("message", "Learn how to make your Android apps social");

				// Create the request that will be sent.
				WebDialog.RequestsDialogBuilder requestDialogBuilder = new WebDialog.RequestsDialogBuilder(ActivityBase.sActivityBase,
				                Session.getActiveSession(), params);
				if (!toWho.isEmpty())
				{
					requestDialogBuilder.setTo(toWho);
				}
				
				requestDialogBuilder.setOnCompleteListener(new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values, FacebookException error) {
						if (error != null) {
							if (error instanceof FacebookOperationCanceledException) {
					            Log.d("[FACEBOOK]", "App Request cancelled");
					        } else {
					            Log.d("[FACEBOOK]", "Network Error");
					        }
						} else {
							// A result with no error and no "request" id counts as a cancellation.
							// Only a returned id calls nativeFacebookRequestSent, and it does so
							// directly on the UI thread, not through the GL queue.
							String requestId = values.getString("request");
					        if (requestId != null) {
					            Log.d("[FACEBOOK]", "App Request sent");
					            nativeFacebookRequestSent();
					        } else {
					            Log.d("[FACEBOOK]", "App Request cancelled");
					        }
						}
					}
					
				}
				);
				WebDialog requestsDialog = requestDialogBuilder.build();
				requestsDialog.show();
			}
			
		});
	}
	
	public static native void nativeFacebookShareSent();
	
	/**
	 * Posts the given fields to me/feed with the active session, on an AsyncTask. Success needs a
	 * graph object and no error, and only then is nativeFacebookShareSent queued on the GL thread.
	 */
	static void PostFacebookMessageToWallHelper(String name, String caption, String description, String link, String picture) {
		Session session = Session.getActiveSession();
		Bundle postParams = new Bundle();
		postParams.putString("name", name);
		postParams.putString("caption", caption);
		postParams.putString("description", description);
		postParams.putString("link", link);
		postParams.putString("picture", picture);
		
		Request.Callback callback= new Request.Callback() {
		    public void onCompleted(Response response) {
		        if (response != null && response.getGraphObject() != null) {
		        	JSONObject graphResponse = response
		        	                               .getGraphObject()
		        	                               .getInnerJSONObject();
		        	if (graphResponse == null) {
		        		Log.d("[FACEBOOK POST]", "facebook graph response was null!");
		        	} else {
		        	String postId = null;
		        	    try {
		        	        // A missing id is logged, but the post is still reported as shared if
		        	        // there is no error, with postId printed as null.
		        	        postId = graphResponse.getString("id");
		        	    } catch (JSONException e) {
		        	    	Log.d("[FACEBOOK POST]", "JSON error " + e.getMessage());
		        	    }
		        	    // The error is read only when a graph object exists. An error response
		        	    // with no graph object takes the outer else branch and logs there.
		        	    FacebookRequestError error = response.getError();
		        	    if (error != null) {
		        	    	Log.d("[FACEBOOK POST]", "ERROR SHARING facebook message: " + error.getErrorMessage());
		        	    } else {
		        	    	Log.d("[FACEBOOK POST]", "Successfully shared facebook message with postID: " + postId);
		        	        ActivityBase.sActivityBase.QueueGLRunnable(new Runnable() {

								@Override
								public void run() {
									nativeFacebookShareSent();
								}});
		        	    }
		        	}
		        } else {
		        	Log.d("[FACEBOOK POST]", "facebook response or graph object was null!");
		        }
		    }
		};
		
		Request request = new Request(session, "me/feed", postParams, 
		                              HttpMethod.POST, callback);

		RequestAsyncTask task = new RequestAsyncTask(request);
		task.execute();
	}
	
	/**
	 * Does nothing when no open session exists. Without publish_actions it asks for that
	 * permission and posts only from the callback, once the permission is granted.
	 */
	public static void PostFacebookMessageToWall(final String name, final String caption, final String description, final String link, final String picture) {
		ActivityBase.sActivityBase.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Session session = Session.getActiveSession();

				if (session != null && session.isOpened()) {
					if (!session.getPermissions().contains("publish_actions")) {
						Session.NewPermissionsRequest newPermissionReq = new Session.NewPermissionsRequest(ActivityBase.sActivityBase, 
								Arrays.asList("publish_actions"));

						newPermissionReq.setCallback(new Session.StatusCallback() {

							@Override
							public void call(Session session, SessionState state, Exception exception) {
								if (!session.getPermissions().contains("publish_actions")) {
									Log.d("[FACEBOOK PERMISSIONS]", "User did not grant permissions to user.");
								} else {
									PostFacebookMessageToWallHelper(name, caption, description, link, picture);
									}
							}});
						
						session.requestNewPublishPermissions(newPermissionReq);
					} else {
						PostFacebookMessageToWallHelper(name, caption, description, link, picture);
					}
					}
			}});
	}

	
	public static void PostFacebookImageToWall() {
		
	}
	
	/**
	 * The logout listener is told "true" whether or not a session existed to close.
	 */
	public static void FacebookLogout() {
		Session session = Session.getActiveSession();
		if (session != null)
			session.closeAndClearTokenInformation();
		new FacebookLogoutListener().onComplete("true", null);
	}
	
	
	public static native void nativeFacebookLoggedIn(String userId, String accessToken,
			String expirationDate, String permissions);
}
