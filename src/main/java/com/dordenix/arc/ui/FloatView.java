/*
 * Abstract floating icon that is itself a window. The constructor builds top-left-anchored overlay
 * params, addView inflates the icon layout as its content, and showFLoatView attaches it to the
 * WindowManager. Dragging moves the window, and a tap with no movement calls the subclass's
 * onIconClick. updateMessgeTips changes the unread badge and re-lays out the window.
 */
package com.dordenix.arc.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordenix.arc.utils.ResourceUtil;

public abstract class FloatView extends ViewGroup {
	
	private Context mContext;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mLayoutParams;

	private TextView mMessageTips;
	private ImageView mIcon;
	private boolean viewAdded = false;
	private RelativeLayout viewGroup;

	public FloatView(Context context,WindowManager wm) {
		super(context);
		mContext = context;
		mWindowManager = wm;
		mLayoutParams = new FloatViewLayout();
	}

	@Override
	public void addView(View child, android.view.ViewGroup.LayoutParams params) {
		ResourceUtil.init(mContext);
		View view = LayoutInflater.from(getContext()).inflate(
				ResourceUtil.getResLayoutId("arc_float_view"), this, false);
		mMessageTips = (TextView) view.findViewById(ResourceUtil
				.getResViewId("msg_num_tip"));
		mIcon = (ImageView) view.findViewById(ResourceUtil
				.getResViewId("arc_icon"));
		super.addView(view, mLayoutParams);
		
	}

	private float mTouchStartX;
	private float mTouchStartY;
	private float mTouchStartRawX;
	private float mTouchStartRawY;
	private int statusBarHeight;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: // 记住坐标
			mTouchStartX = event.getX();
			mTouchStartY = event.getY();
			mTouchStartRawX = event.getRawX();
			mTouchStartRawY = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			float upX = event.getRawX(); // 抬起时判断是否是拖动类型，不是则调用onIconClick
			float upY = event.getRawY();
			// Only an exact return to the starting screen point counts as a tap; onIconClick runs
			// before the toast is shown.
			if (upX - mTouchStartRawX == 0 && upY - mTouchStartRawY == 0) {
				onIconClick();
				Toast.makeText(mContext, "you click UpdateBtn", Toast.LENGTH_SHORT).show();
			}
			break;
		case MotionEvent.ACTION_MOVE: // 拖动时更新布局位置
			refreshView((int) (event.getRawX() - mTouchStartX),
					(int) (event.getRawY() - mTouchStartY));
			break;
		}
		return true;
	}

	public abstract void onIconClick();

	private void refreshView(int x, int y) {
		// The status bar height is cached once it reads nonzero and is subtracted so that the raw
		// screen y becomes the window's y.
		if (statusBarHeight == 0) {
			View rootView = getRootView();
			Rect r = new Rect();
			rootView.getWindowVisibleDisplayFrame(r);
			statusBarHeight = r.top;
		}
		mLayoutParams.x = x;
		mLayoutParams.y = y - statusBarHeight;
		refresh();
	}

	/**
	 * 刷新数据
	 */
	private void refresh() {
		// Before the first attach, refresh attaches the window instead of updating it, since
		// updateViewLayout needs a view that the WindowManager already holds.
		if (viewAdded) {
			mWindowManager.updateViewLayout(this, mLayoutParams);
		} else {
			showFLoatView();
		}
	}

	

	public void showFLoatView() {
		// viewAdded stops the same view from being added twice, and removeFloatView uses it to
		// skip removing a detached view.
		if (!viewAdded) {
			mWindowManager.addView(this, mLayoutParams);
			viewAdded = true;
		}
	}
	
	public void removeFloatView() {
		if (viewAdded) {
			mWindowManager.removeView(this);
			viewAdded = false;
		}
	}

	/**
	 * 更新未读消息数量
	 */
	public void updateMessgeTips(int messageNum) {
		if (messageNum != 0) {
			mMessageTips.setVisibility(View.VISIBLE);
			mMessageTips.setText(messageNum + "");
		} else {
			mMessageTips.setVisibility(View.GONE);
		}
		refresh();

	}

}
