/*
 * Hosts the C2DM message receiver for as long as the service lives. onCreate registers the
 * receiver for RECEIVE broadcasts in the app's own category, guarded by the C2DM send permission,
 * and onDestroy unregisters it. Clients use startService, which both binds and starts the service
 * so it outlives unbinding. The returned binder carries an ApplicationStatusCallback that forwards
 * the running flag to the receiver. register asks the platform registration service for an id,
 * which arrives later as a REGISTRATION broadcast.
 */
package com.oblevex.android.arr.notification;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import com.oblevex.android.arr.R;

public class NotificationService extends Service {
	/**
	 * There is one receiver per service instance, and the status callback writes its running flag.
	 */
	private C2DMMessageReceiver receiver = new C2DMMessageReceiver();
	private NotificationServiceBinder binder = new NotificationServiceBinder();

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	@Override
	public IBinder onBind(Intent aIntent) {
		return binder;
	}
	
	@Override
	public boolean onUnbind(Intent aIntent) {
		return super.onUnbind(aIntent);
	}
	
	@Override
	public int onStartCommand(Intent aIntent, int aFlags, int aStartId) {
		// START_STICKY asks the system to recreate the service if its process is killed, and
		// onCreate then registers the receiver again.
		return START_STICKY;
	}
	
	public static void startService(Context aContext, ServiceConnection aServiceConnection) {
		Intent _intent = new Intent(aContext, NotificationService.class);
        // Binding with BIND_AUTO_CREATE creates the service; startService then keeps it alive
        // after unbinding until stopService is called.
        aContext.bindService(_intent, aServiceConnection, BIND_AUTO_CREATE);
        aContext.startService(_intent);
	}

	public static void stopService(Context aContext, ServiceConnection aServiceConnection) {
        // Both calls are needed, because the service stops only once it is neither bound nor
        // started.
        aContext.unbindService(aServiceConnection);
        aContext.stopService(new Intent(aContext, NotificationService.class));
	}
	
	public static void register(Context aContext) {
		Intent _intent = new Intent("com.google.android.c2dm.intent.REGISTER");
		// The registration service lives in Google's services framework; a service intent must
		// name its package.
		_intent.setPackage("com.google.android.gsf");
        // A PendingIntent wrapping an empty broadcast identifies this app to the registration
        // service.
        _intent.putExtra("app", PendingIntent.getBroadcast(aContext, 0, new Intent(), 0));
        _intent.putExtra("sender", aContext.getString(R.string.notification_email));
        aContext.startService(_intent);
	}

	private void registerReceiver() {
		IntentFilter _filter = new IntentFilter();
        _filter.addAction("com.google.android.c2dm.intent.RECEIVE");
        _filter.addCategory(getPackageName());
        // Only senders holding the C2DM SEND permission can deliver to this receiver.
        registerReceiver(receiver, _filter, "com.google.android.c2dm.permission.SEND", null);
	}

	public class NotificationServiceBinder extends Binder {
		ApplicationStatusCallback applicationStatusCallback = new ApplicationStatusCallback();
		
		public ApplicationStatusCallback getApplicationStatus() {
			return applicationStatusCallback;
		}
	}
	
	public class ApplicationStatusCallback {
		public void onRunning(boolean aRunning) {
			if (receiver != null)	{
				receiver.setRunning(aRunning);
			}
		}
	}
}
