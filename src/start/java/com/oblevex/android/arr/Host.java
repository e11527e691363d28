package com.oblevex.android.arr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.oblevex.android.arr.notification.NotificationService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;

/**
 * Plays Android's part under Robolectric, for the start and the tests: starts the news server
 * stand-in, binds the notification service, opens the screens the app starts, sends the
 * connectivity broadcast, and runs the main thread until the app's answers arrive.
 */
public class Host {

	public static NewsServer startServer() throws Exception {
		// The path is relative, so it resolves against the working directory, and runs must start
		// from the project root.
		return NewsServer.start(new File("stubs/server/data"));
	}

	public static Application application() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Android creates the service on a bind and hands its binder to the app.
	 */
	public static NotificationService bindNotificationService() {
		// setupService creates the service and runs its onCreate before its binder is handed out
		// below.
		NotificationService _service = Robolectric.setupService(NotificationService.class);
		// From here on, a bindService for this component receives this same binder.
		shadowOf(application()).setComponentNameAndServiceForBindService(
				new ComponentName(application(), NotificationService.class), _service.onBind(null));
		return _service;
	}

	/**
	 * Opens the screen the app started, as Android would, and tells it about the network.
	 */
	public static Activity openStarted() {
		return open(shadowOf(application()).getNextStartedActivity());
	}

	public static Activity open(Intent anIntent) {
		Activity _activity = Robolectric.buildActivity(activityClass(anIntent), anIntent).setup().get();
		// Sent after setup, so receivers the screen registered while starting are there to receive
		// it.
		application().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The broadcast and anything the screen posted run only once the main looper is idled.
		idle();
		return _activity;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent anIntent) {
		try {
			// The intent must name its component; one without a component fails here with a
			// NullPointerException.
			return (Class<? extends Activity>) Class.forName(anIntent.getComponent().getClassName());
		} catch (ClassNotFoundException anExc) {
			throw new IllegalStateException(anExc);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main thread until the condition holds, for ten seconds at most.
	 */
	public static void waitFor(BooleanSupplier aCondition) throws InterruptedException {
		// The deadline is wall-clock time, 10000 ms from now.
		long _end = System.currentTimeMillis() + 10000;
		// A condition that already holds returns at once, without idling.
		while (!aCondition.getAsBoolean()) {
			if (System.currentTimeMillis() > _end) {
				throw new AssertionError("timed out waiting for the app");
			}
			// The pause gives other threads time to answer; the idle then runs what they posted to
			// the main thread.
			Thread.sleep(20);
			idle();
		}
	}
}
