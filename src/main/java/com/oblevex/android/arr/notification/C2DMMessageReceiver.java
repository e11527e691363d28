/*
 * Turns incoming C2DM push messages into a status-bar notification. onReceive accepts only the
 * RECEIVE action and passes the "payload" extra to createNotification as the notification text.
 * The running flag is set through setRunning by NotificationService's status callback, and it
 * decides whether anything appears: the notification is built every time but posted only while
 * running is false.
 */
package com.oblevex.android.arr.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblevex.android.arr.R;
import com.oblevex.android.arr.activities.MainActivity;

public class C2DMMessageReceiver extends BroadcastReceiver {
    /**
     * Starts true, so nothing is posted until a caller clears it.
     */
    private boolean running = true;
    
    public void setRunning(boolean aRunning) {
    	running = aRunning;
    }

    @Override
    public void onReceive(Context aContext, Intent aIntent) {
    	String _action = aIntent.getAction();
        if ("com.google.android.c2dm.intent.RECEIVE".equals(_action))	{
            String _title = aIntent.getStringExtra("payload");
            createNotification(aContext, _title);
        }
    }
    
    public void createNotification(Context aContext, String aTitle) {
    	NotificationManager _notificationManager = (NotificationManager) aContext.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification _notification = new Notification(R.drawable.launch_icon, aTitle, System.currentTimeMillis());
		_notification.flags |= Notification.FLAG_AUTO_CANCEL;
		_notification.defaults |= Notification.DEFAULT_SOUND;
		if (!running)	{
			Intent _intent = new Intent(aContext, MainActivity.class);
			_intent.putExtra("title", aTitle);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so a later
			// message replaces the title extra instead of keeping the first one.
			PendingIntent _pendingIntent = PendingIntent.getActivity(aContext, 0, _intent, PendingIntent.FLAG_UPDATE_CURRENT);
			_notification.contentIntent = _pendingIntent;
			_notification.extras.putCharSequence(Notification.EXTRA_TITLE, aTitle);
			_notification.extras.putCharSequence(Notification.EXTRA_TEXT, aTitle);
			// The id is fixed at 0, so each new message replaces the previous notification instead
			// of adding another.
			_notificationManager.notify(0, _notification);
		}
    }
}
