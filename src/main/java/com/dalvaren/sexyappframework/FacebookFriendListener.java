/*
 * Parses a JSON array of friend records into fbvc.friends, then calls fbvc.Init on the activity's
 * UI thread. Both fields must be set before onComplete runs. Parse errors are ignored: friends
 * parsed before a bad record stay in the set, and Init still runs. The other failure callbacks
 * only print the exception's message.
 */
package com.dalvaren.sexyappframework;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FacebookFriendListener implements AsyncFacebookRunner.RequestListener {
	
	public FacebookAPIViewController fbvc = null;
	public ActivityBase activity = null;
	
	@Override
    public void onComplete(String response, final Object state) {
        try {
        	// The response must be a top-level JSON array. Each entry needs uid, name, is_app_user
        	// and pic_square, or a getter throws and ends the loop.
        	JSONArray json = new JSONArray( response );
        	
        	for ( int i = 0; i < json.length(); i++ ) {
        	    JSONObject userJson = json.getJSONObject( i );
        	    String uid = userJson.getString("uid");
        	    String name = userJson.getString("name");
        	    boolean using = userJson.getBoolean("is_app_user");
        	    String  pic = userJson.getString("pic_square");
        	    fbvc.friends.add(new FacebookFriend(uid,name,using, pic));
        	}
        	
        } catch (JSONException e) {
        } catch (FacebookError e) {
        } 
        
        // This runs after both the success path and the ignored parse errors, so the popup opens
        // with the friends parsed so far.
        activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				fbvc.Init();
			}
        });
    }
    
	@Override
	public void onIOException(IOException e, Object state) {
		System.out.println("IO exception: " + e.getLocalizedMessage());
	}
	@Override
	public void onFileNotFoundException(FileNotFoundException e, Object state) {
		System.out.println("FNF exception: " + e.getLocalizedMessage());
	}
	@Override
	public void onMalformedURLException(MalformedURLException e, Object state) {
		System.out.println("URL exception: " + e.getLocalizedMessage());
	}
	@Override
	public void onFacebookError(FacebookError e, Object state) {
		System.out.println("login error: " + e.getLocalizedMessage());
	}
	
}
