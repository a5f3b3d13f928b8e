/*
 * Shows an indeterminate progress spinner in a transparent 76 dp square popup, centered on the
 * window of the given parent view. The layout is looked up by name through ArcSDK, and the spinner
 * id through the app's own resources.
 */
package com.dordenix.arc.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.dordenix.arc.sdk.ArcSDK;

public class Loading extends PopupWindow {
	private Context context;
	public Loading(Context context) {
		super(context);
		this.context = context;
	}
	
	public void show(View parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater.inflate(ArcSDK.getInstance().getResId("wait_progress", "layout") , null);
		

		ProgressBar pb = (ProgressBar)contentView.findViewById(getResId("wait_progress", "id"));
		pb.setIndeterminate(true);
		this.setContentView(contentView);
		this.setWidth(GetPixelByDIP(context, 76));
		this.setHeight(GetPixelByDIP(context,76));
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
	
	public static int GetPixelByDIP(Context context, int dp) {
		// Converts dp to whole pixels by multiplying by the display density and adding 0.5 before
		// truncating, which rounds. For example, 76 dp at density 2.0 gives 152.5, which becomes
		// 152.
		return (int) (context.getResources().getDisplayMetrics().density
				* dp + 0.5F);
	}
	
	public int getResId(String name, String type) {
		// getIdentifier returns 0 when the app package has no resource of that name and type.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
