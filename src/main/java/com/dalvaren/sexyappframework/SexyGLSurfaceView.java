/*
 * A GL surface view that turns Android touch input into calls on native code and installs the
 * custom config chooser and renderer. Every event goes first to a scale-gesture detector, which
 * reports pinch scale relative to the start of the gesture. Single touches and extra fingers then
 * become native down, move and up calls keyed by pointer id. Moves are reported only for one
 * active pointer, and only once it is more than 4 pixels from the first finger's down point.
 * CreateRenderer must be called after construction to install the renderer.
 */
package com.dalvaren.sexyappframework;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class SexyGLSurfaceView extends GLSurfaceView {

	private native static void nativeTouchDown(float x, float y, int fingerId);
	private native static void nativeTouchUp(float x, float y, int fingerId);
	private native static void nativeTouchMove(float x, float y, int fingerId);
	
	/**
	 * Despite its parameter name, it receives the cumulative scale since the gesture began, not a
	 * per-step change.
	 */
	private native static void nativePinchZoom(float deltaScale, float velocity);
    
    SexyRenderer mRenderer;
    SexyConfigChooser mConfigChooser;
    
    public SexyGLSurfaceView(Context context) {
		super(context);
		
		setFocusable(true);
        setFocusableInTouchMode(true);
        
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
			
			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				// Ending a pinch sends scale 1.0 with zero velocity, so native code sees the
				// gesture settle back to neutral.
				mLastPinchScale = 1.0f;
				nativePinchZoom(mLastPinchScale, 0.0f);						
			}
			
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				// Resetting here makes each pinch start from 1.0 instead of carrying over the
				// previous pinch's scale.
				mLastPinchScale = 1.0f;
				return true;
			}
			
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The cumulative scale is built from the detector's step factor. For example, last
				// 1.2 times factor 1.05 gives 1.26.
				final float currScale = mLastPinchScale * detector.getScaleFactor();
										
				// Velocity is the scale change times 50. For example, (1.26 - 1.2) * 50 = 3.0.
				final float velocity = (currScale - mLastPinchScale) * 50.0f;		
				
				nativePinchZoom(currScale, velocity);
				
				mLastPinchScale = currScale;
				
				return true;
			}
		});
		
		setPreserveEGLContextOnPause(true);
	}

    public void CreateRenderer()
    {
        // Choose the EGLConfig through our custom config chooser.
        mConfigChooser = new SexyConfigChooser();
        // The chooser and the RGBA_8888 format are set before setRenderer, so they are in place
        // when the renderer is installed.
        setEGLConfigChooser(mConfigChooser);
        getHolder().setFormat(PixelFormat.RGBA_8888);
        
        // Set the renderer responsible for frame rendering
        mRenderer = new SexyRenderer();
        setRenderer(mRenderer);        
        
        
        // Set last, only after the renderer has been installed.
        mReady = true;
    }
    
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
        // Back while the keyboard is up notifies the activity and clears the flag. Returning false
        // lets the key continue through normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && Keyboard.IsShowing())
        {    	    
    	   ActivityBase.sActivityBase.onKeyboardHidden();
    	   Keyboard.OnKeyboardHidden();
        }
        return false;
    }
   
    boolean mReady = false;
    
    private static final int INVALID_POINTER_ID = -1;
    private ScaleGestureDetector mScaleDetector = null;
    private float mLastPinchScale = 1.0f;
    
    private int mActivePointerId = INVALID_POINTER_ID;
    private float touchMoveThreshold = 3.0f;
    /**
     * Holds the first finger's down point, starting at (-1, -1). Only ACTION_DOWN updates it.
     */
    private PointF touchDownPosition = new PointF( -1.0f, -1.0f );
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		
		// Let the ScaleGestureDetector inspect all events.
		mScaleDetector.onTouchEvent(event);
		
		final int action = event.getAction();
		// Masking strips the pointer-index bits, so down and up events from any finger land in the
		// matching case.
		switch (action & MotionEvent.ACTION_MASK) {

		// First finger: it becomes the active pointer that move events follow.
		case MotionEvent.ACTION_DOWN: {
			final int pointerIndex = 0;
			final int pointerId = event.getPointerId(pointerIndex);
			
			final float x = event.getX();
			final float y = event.getY();
			
			touchDownPosition.x = x;
			touchDownPosition.y = y;
			
			nativeTouchDown(x, y, pointerId);
			
			// Remember where we started (for dragging)
			mActivePointerId = pointerId;
			break;
		}
			
		case MotionEvent.ACTION_POINTER_DOWN: {
			
			// Extracts the finger's index from the action bits. For example, action 0x0105 gives
			// (0x0105 & 0xff00) >> 8 = 1.
			final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			final int pointerId = event.getPointerId(pointerIndex);
			final float x = event.getX(pointerIndex);
			final float y = event.getY(pointerIndex);

			// Extra fingers are reported to native code but do not become the active pointer.
			nativeTouchDown(x, y, pointerId);
			break;
		}
		
		// Only the active pointer's position is sent. Other fingers' movement is not reported.
		case MotionEvent.ACTION_MOVE: {
			
			// Find the index of the active pointer and fetch its position
		    final int pointerIndex = event.findPointerIndex(mActivePointerId);
		    final float x = event.getX(pointerIndex);
		    final float y = event.getY(pointerIndex);
		    final int pointerId	= mActivePointerId;
		    
		    /////////////////////////////////////////////////////////
		    // Filter out slight movement away from the touch-down position
		    float dx = touchDownPosition.x - x;
		    float dy = touchDownPosition.y - y;
		    // Distance is measured from the first finger's down point, even after the active
		    // pointer has changed. For example, a finger down at (100,100) and now at (103,103)
		    // gives about 4.24, which is sent; at (102,103) it gives about 3.61, which is dropped.
		    double distance = Math.sqrt( (dx*dx) + (dy*dy) );

		    // This test applies to every move event, so moves that return within 4 pixels of the
		    // start are dropped again.
		    if( distance > 4 ) {
			    nativeTouchMove(x, y, pointerId);
		    }
		    /////////////////////////////////////////////////////////
		    
			break;
		}

		// On cancel only the pointer at index 0 is reported as lifted, and the active pointer is
		// cleared.
		case MotionEvent.ACTION_CANCEL:
        {   
        	Log.d("MSG","touch cancel");
        	
        	final float x = event.getX();
    		final float y = event.getY();
    		final int pointerId = event.getPointerId(0);
    		
    		Log.d("MSG", "touch "+ pointerId + " cancel: " + x + ":" + y);
    		
    		nativeTouchUp(x, y, pointerId);
    		
    		mActivePointerId = INVALID_POINTER_ID;
    		break;
        } 
		
		// A non-final finger lifted. If it was the active one, tracking passes to the other of the
		// first two indices; for example, lifting index 0 makes index 1 active.
		case MotionEvent.ACTION_POINTER_UP: {
			
			final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			final int pointerId = event.getPointerId(pointerIndex);
			final float x = event.getX(pointerIndex);
			final float y = event.getY(pointerIndex);
			
			nativeTouchUp(x, y, pointerId);
			
			// Extract the index of the pointer that left the touch sensor
		    if (pointerId == mActivePointerId) {
		    	// This was our active pointer going up. Choose a new
		    	// active pointer and adjust accordingly.
		    	final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
		    	mActivePointerId = event.getPointerId(newPointerIndex);
		    }
		    		    
			break;
		}
		
		// Last finger up: it is reported, and no pointer stays active.
		case MotionEvent.ACTION_UP: {
			
			final float x = event.getX();
			final float y = event.getY();
			final int pointerIndex = 0;
			final int pointerId = event.getPointerId(pointerIndex);
						
			nativeTouchUp(x, y, pointerId);
			
			mActivePointerId = INVALID_POINTER_ID; 		
			break;
		}
		}

		// Every touch event is consumed.
		return true;
	}
}
