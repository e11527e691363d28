/*
 * Wraps the start and stop of NotificationService for UI code and hands the service's binder back
 * through a callback. startListeningToNotifications registers and binds only when notifications
 * are enabled in settings, a sender address is configured and no connection exists yet. A later
 * call while connected reuses the cached binder instead of binding again.
 * stopListeningToNotifications unbinds, stops the service and clears both fields, so a later start
 * can connect again.
 */
package com.oblevex.android.arr.notification;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.oblevex.android.arr.MainApplication;
import com.oblevex.android.arr.R;
import com.oblevex.ui.utils.Strings;

public class NotificationsManager {
	private Context context;
	private ServiceConnection serviceConnection;
	private NotificationService.NotificationServiceBinder binder;
	private MainApplication application;
	
	public NotificationsManager(Context aContext) {
		this.context = aContext;
		this.application = (MainApplication)aContext.getApplicationContext();
	}
	
	public void startListeningToNotifications(final NotificationServiceCallback aCallback)	{
		if (application.getSettingManager().isNotificationEnabled() &&
				!Strings.isEmpty(context.getString(R.string.notification_email)) && serviceConnection == null)	{
			NotificationService.register(context.getApplicationContext());
			NotificationService.startService(context.getApplicationContext(), serviceConnection = new ServiceConnection() {
					@Override
					public void onServiceConnected(ComponentName name, IBinder aService) {
						binder = (NotificationService.NotificationServiceBinder) aService;
						aCallback.onServiceConnected(binder);
					}
					@Override
					public void onServiceDisconnected(ComponentName name) {
					}
				} 
			);
		} else if (serviceConnection != null && binder != null)	{
			aCallback.onServiceConnected(binder);
		}
	}
	
	public void stopListeningToNotifications()	{
		if (serviceConnection != null)	{
			NotificationService.stopService(context.getApplicationContext(), serviceConnection);
			serviceConnection = null;
			binder = null;
		}
	}
	
	public interface NotificationServiceCallback {
		void onServiceConnected(NotificationService.NotificationServiceBinder aBinder);
	}
}
