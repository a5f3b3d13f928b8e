/*
 * Shows and hides the soft keyboard for the activity's GL view, and tracks in a static flag
 * whether it is up. SetActivity must run before Show or Hide. The activity must be an
 * ActivityBase, because both methods cast it to reach mGLView.
 */
package com.dalvaren.sexyappframework;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class Keyboard {
    private static Activity sActivity;
    private static boolean showing = false;

    //*******************************************************************
// IME Code
//*******************************************************************
    public void SetActivity(Activity activity) 
    {
        sActivity = activity;
    }

    static void Show()
    {    	
        InputMethodManager m = (InputMethodManager)
        sActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The flag takes showSoftInput's result, so it stays false if the request is not accepted.
        showing = m.showSoftInput(((ActivityBase)sActivity).mGLView, 0); 
    }
    
    static void Hide()
    {
        InputMethodManager m = (InputMethodManager)
        sActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        m.hideSoftInputFromWindow(((ActivityBase)sActivity).mGLView.getWindowToken(), 0); 
        showing = false;
    }
    static boolean IsShowing(){
    	return showing;
    }
    /**
     * Only clears the flag. The GL view calls this when the back key dismisses the keyboard.
     */
    static void OnKeyboardHidden(){
    	showing = false;
    }
    
}
