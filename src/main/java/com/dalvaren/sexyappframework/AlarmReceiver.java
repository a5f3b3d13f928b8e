/*
 * Turns an alarm broadcast into a status-bar notification. The text comes from the intent's
 * "alarm_message" extra, and tapping the notification opens bombbudsActivity. Any exception, such
 * as one from an intent with no extras, is caught and printed so it does not escape onReceive.
 */
package com.dalvaren.sexyappframework;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.evvinex.mobile.bombbuds.ad.R;
import com.evvinex.mobile.bombbuds.ad.bombbudsActivity;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String message = intent.getExtras().getString("alarm_message");
			
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
		    .setSmallIcon(R.drawable.icon)
		    .setContentTitle("Bomb Buds!")
		    .setContentText(message)
		    .setAutoCancel(true);
				
			Intent resultIntent = new Intent(context, bombbudsActivity.class);
			PendingIntent pIntent = PendingIntent.getActivity(context, 0, resultIntent, 0);
			mBuilder.setContentIntent(pIntent);
			
			NotificationManager mNotificationManager =
			    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			// The id is fixed, so each new alarm replaces the notification still showing instead
			// of adding a second one.
			mNotificationManager.notify(98590345, mBuilder.build());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
