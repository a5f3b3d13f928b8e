/*
 * Shows a draggable floating icon over other apps while the service runs. onCreate registers a
 * receiver for three broadcast actions and inflates the icon view, and each start command adds
 * that view to the WindowManager or refreshes its layout. Broadcasts become messages to HandlerUI,
 * which updates the unread count or toggles visibility. Dragging moves the window, and a tap
 * without movement opens FunctionActivity. onDestroy removes the view and unregisters the
 * receiver.
 */
package com.dordenix.arc.service;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordenix.arc.FunctionActivity;
import com.dordenix.arc.ui.FloatViewLayout;
import com.dordenix.arc.utils.ResourceUtil;

public class FloatService extends Service {

	public static final String UPDATE_MESSAGE_NUM_ACTION = "com.dordenix.messagenum";
	public static final String FLOAT_VIEW_GONE_ACTION = "com.dordenix.gone";
	public static final String FLOAT_VIEW_VISBILE_ACTION = "com.dordenix.visible";

	public static final String MESSAGE_NUM = "MESSAGE_NUM";

	private UpdateMessageBroadcast mBroadcastReceiver;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private View view;
	private TextView msgNumTip;
	private ImageView homeButton;
	private int statusBarHeight;

	private static final int UPDATE_MESSAGE = 0x100;
	private static final int UPDATE_VIEW_GONE = 0x200;
	private static final int UPDATE_VIEW_VISBILE = 0x300;
	private HandlerUI mHandlerUI;
	/**
	 * Tracks whether view is attached to the WindowManager, so refresh picks addView or
	 * updateViewLayout and removeView never removes a detached view.
	 */
	private boolean viewAdded = false;
	private boolean viewHide = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static void showFloatView(Activity act) {
		Intent start = new Intent(act, FloatService.class);
		act.startService(start);
	}

	public static void dismissFloatView(Activity act) {
		Intent start = new Intent(act, FloatService.class);
		act.stopService(start);
	}

	@Override
	public void onCreate() {
		initParams();
		createFloatView();
	}

	private void initParams() {
		mBroadcastReceiver = new UpdateMessageBroadcast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(UPDATE_MESSAGE_NUM_ACTION);
		intentFilter.addAction(FLOAT_VIEW_GONE_ACTION);
		intentFilter.addAction(FLOAT_VIEW_VISBILE_ACTION);
		registerReceiver(mBroadcastReceiver, intentFilter);
		mHandlerUI = new HandlerUI();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start resets viewHide and attaches the view if needed. START_STICKY asks the system
		// to recreate the service after it is killed.
		viewHide = false;
		refresh();
		return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		removeView();
		unregisterReceiver(mBroadcastReceiver);
	}

	public void removeView() {
		if (viewAdded) {
			windowManager.removeView(view);
			viewAdded = false;
		}
	}

	/**
	 * 创建悬浮窗元素信息
	 */
	private void createFloatView() {
		ResourceUtil.init(this);
		view = LayoutInflater.from(this).inflate(
				ResourceUtil.getResLayoutId("arc_float_view"), null);
		homeButton = (ImageView) view.findViewById(ResourceUtil
				.getResViewId("arc_icon"));
		msgNumTip = (TextView) view.findViewById(ResourceUtil
				.getResViewId("msg_num_tip"));
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		layoutParams = new FloatViewLayout();
		view.setVisibility(View.VISIBLE);
		// ACTION_DOWN stores the touch offset inside the view (getX/getY) and the screen point
		// (getRawX/getRawY). ACTION_MOVE sets the window's top-left corner to the screen point
		// minus that offset, so the grabbed spot stays under the finger. For example, offset (20,
		// 30) with the finger at raw (310, 520) gives x 290 and y 490 before the status bar is
		// subtracted.
		view.setOnTouchListener(new View.OnTouchListener() {
			private float mTouchStartX;

			private float mTouchStartY;

			private float mTouchStartRawX;

			private float mTouchStartRawY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
				int eventaction = event.getAction();
				switch (eventaction) {
				case MotionEvent.ACTION_DOWN: // 记住坐标
					mTouchStartX = event.getX();
					mTouchStartY = event.getY();
					mTouchStartRawX = event.getRawX();
					mTouchStartRawY = event.getRawY();
					Log.d("onTouch", "mTouchStartX=" + mTouchStartX);
					Log.d("onTouch", "mTouchStartY=" + mTouchStartY);
					break;
				case MotionEvent.ACTION_MOVE: // 拖动时更新布局位置
					Log.d("onTouch",
							String.valueOf((int) (event.getRawX() - mTouchStartX)));
					Log.d("onTouch",
							String.valueOf((int) (event.getRawY() - mTouchStartY)));
					refreshView((int) (event.getRawX() - mTouchStartX),
							(int) (event.getRawY() - mTouchStartY));
					break;
				case MotionEvent.ACTION_UP:
					float upX = event.getRawX(); // 抬起时判断是否是拖动类型，不是则打开功能页面
					float upY = event.getRawY();
					// Only an exact return to the starting screen point counts as a tap. Any
					// movement, even one pixel, is treated as a drag and opens nothing.
					if (upX - mTouchStartRawX == 0 && upY - mTouchStartRawY == 0) {
						Intent intent = new Intent(FloatService.this,
								FunctionActivity.class);
						// The activity is started from a Service context, which has no task of its
						// own, so FLAG_ACTIVITY_NEW_TASK is required.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
					break;
				}
				// Returning true consumes every event, so the view keeps receiving the MOVE and UP
				// events of the same gesture.
				return true;
			}

		});
	}

	/**
	 * 更新悬浮框位置坐标信息
	 */
	private void refreshView(int x, int y) {
		// The status bar height is measured once, from the top of the visible display frame, and
		// then cached. While it reads 0, it is measured again on every move.
		if (statusBarHeight == 0) {
			Rect r = new Rect();
			view.getRootView().getWindowVisibleDisplayFrame(r);
			statusBarHeight = r.top;
		}
		layoutParams.x = x;
		// Subtracting the bar height maps the raw screen y into the window's y. For example, 490
		// with a 60 px bar becomes 430.
		layoutParams.y = y - statusBarHeight;
		refresh();
	}

	/**
	 * 刷新数据
	 */
	private void refresh() {
		if (viewAdded) {
			windowManager.updateViewLayout(view, layoutParams);
		} else {
			windowManager.addView(view, layoutParams);
			viewAdded = true;
		}
	}

	/**
	 * 更新未读消息数量
	 */
	private void updateMessgeTips(int messageNum) {
		// Any nonzero count, negative included, is shown as text, while zero hides the badge.
		// refresh then re-lays out the window, since its content size may have changed.
		if (messageNum != 0) {
			msgNumTip.setVisibility(View.VISIBLE);
			msgNumTip.setText(messageNum + "");
		} else {
			msgNumTip.setVisibility(View.GONE);
		}
		refresh();

	}

	public class UpdateMessageBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A missing MESSAGE_NUM extra reads as 0, which hides the badge.
			int messageNum = intent.getIntExtra(MESSAGE_NUM, 0);
			if (action.equals(UPDATE_MESSAGE_NUM_ACTION)) {
				// View changes are posted to mHandlerUI rather than made here, so they run on the
				// looper that the handler was created on.
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt(MESSAGE_NUM, messageNum);
				msg.setData(data);
				msg.what = UPDATE_MESSAGE;
				mHandlerUI.sendMessage(msg);
			} else if (action.equals(FLOAT_VIEW_GONE_ACTION)) {
				mHandlerUI.sendEmptyMessage(UPDATE_VIEW_GONE);
			} else if (action.equals(FLOAT_VIEW_VISBILE_ACTION)) {
				mHandlerUI.sendEmptyMessage(UPDATE_VIEW_VISBILE);
			}
		}
	}

	class HandlerUI extends Handler {
		/**
		 * The no-argument constructor binds to the looper of the creating thread; initParams calls
		 * it from onCreate.
		 */
		public HandlerUI() {
		}

		public HandlerUI(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_MESSAGE:
				if (!viewHide) {
					updateMessgeTips(msg.getData().getInt(MESSAGE_NUM));
				}
				break;
			case UPDATE_VIEW_GONE:
				if (!viewHide) {
					view.setVisibility(View.GONE);
				}
				break;
			case UPDATE_VIEW_VISBILE:
				if (!viewHide) {
					view.setVisibility(View.VISIBLE);
				}
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	}

}
