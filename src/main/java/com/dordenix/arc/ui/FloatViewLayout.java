/*
 * Window parameters for the floating icon: a wrap-content TYPE_PHONE overlay that never takes
 * focus, so key input goes to the windows below. It uses RGBA_8888 and is anchored top-left, so x
 * and y are pixel offsets from that corner.
 */
package com.dordenix.arc.ui;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

public class FloatViewLayout extends WindowManager.LayoutParams {

	public FloatViewLayout() {
		width = WindowManager.LayoutParams.WRAP_CONTENT;
		height = WindowManager.LayoutParams.WRAP_CONTENT;
		type = WindowManager.LayoutParams.TYPE_PHONE;
		flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		format = PixelFormat.RGBA_8888;
		gravity = Gravity.TOP | Gravity.LEFT;
	}
}
