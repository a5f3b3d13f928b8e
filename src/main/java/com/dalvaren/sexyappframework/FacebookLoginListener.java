/*
 * Handles the asynchronous reply to a Facebook login request. On success it parses the reply as a
 * JSON array, takes uid, name and email from its first object, and queues a call that hands them
 * to native code on the GL thread. Every failure, whether a request-error callback or a parse
 * problem, only prints a message to standard output.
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

class FacebookLoginListener implements AsyncFacebookRunner.RequestListener {
	
	/**
	 * An empty array passes silently: nothing is queued and nothing is logged. A missing key makes
	 * the matching getString throw JSONException, which the catch turns into the message printed
	 * at the end.
	 */
	public void onComplete(String response, Object state) {
		System.out.println("logged in with response: "+response);
		String _error = null;

		try {
		    JSONArray json = new JSONArray(response);
		    
		    if(json.length()>0) {
			final JSONObject obj = json.getJSONObject(0);
			if(!obj.has("uid") || !obj.has("name") || !obj.has("email"))
			    _error = "Invalid Facebook Response.";
		    
			final String uid = obj.getString("uid");
			final String name = obj.getString("name");
			final String email = obj.getString("email");
		    
			// hand the user data to native code on the GL thread
			ActivityBase.sActivityBase.mGLView.queueEvent(new Runnable() {		
				public void run(){
				    // The fourth argument is always an empty string here.
				    FacebookDelegate.nativeFacebookLoggedIn(uid, name, email,"");
				}
			    });
		    }
		}
		catch (JSONException e) {
		    _error = "JSON Error in response";
		}
		catch (FacebookError e) {
		    _error = "Facebook Error: " + e.getMessage();		
		}
		
		// The error is only printed; the caller gets no signal and native code is not told.
		if (_error != null) {
		    System.out.println(_error);
		}
	    }
	
	public void onFacebookError(FacebookError fbe, Object state) {
		System.out.println("login error: "+fbe.getLocalizedMessage());
	    }
	
	public void onFileNotFoundException(FileNotFoundException ex,Object state) {
		System.out.println("FNF exception: "+ex.getLocalizedMessage());		
	    }
	
	public void onIOException(IOException ex,Object state) {
		System.out.println("IO exception: "+ex.getLocalizedMessage());		
	    }
	
	public void onMalformedURLException(MalformedURLException ex,Object state) {
		System.out.println("URL exception: "+ex.getLocalizedMessage());		
	    }
};
