/*
 * Receives the reply to a Facebook logout request. Each callback, the success one included, only
 * prints the response or the exception message to standard output. No state is changed and nothing
 * is passed on to native code.
 */
package com.dalvaren.sexyappframework;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class FacebookLogoutListener implements AsyncFacebookRunner.RequestListener {

	/**
	 * The response text is printed as received, without being parsed.
	 */
	public void onComplete(String response, Object state) {
		System.out.println("logged out with response: "+response);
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
