/*
 * Covers the settings screens and what they change elsewhere in the app. The first test clears
 * social accounts and performs a confirmed full restore. The second covers channel visibility,
 * caching and drag reordering, and how the channels screen shows them online and offline. The
 * third covers C2DM registration and notifications, and the check box that turns them off and on.
 * Files written or deleted are checked by polling the file system with waitFor. Started
 * activities, started and stopped services and unbound connections are read from Robolectric's
 * shadow of the application.
 */
package com.oblevex.android.arr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.oblevex.android.arr.activities.ChannelsActivity;
import com.oblevex.android.arr.activities.ChannelsSettingActivity;
import com.oblevex.android.arr.activities.MainActivity;
import com.oblevex.android.arr.activities.SettingActivity;
import com.oblevex.android.arr.notification.NotificationService;
import com.oblevex.ui.facebook.FacebookSession;
import com.oblevex.ui.twitter.TwitterSession;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

public class SettingsTest extends AppTest {

	@Test
	public void settingsClearAccountsShowVersionAndRestoreEverything() throws Exception {
		// Both accounts are saved first, so that clearing one can be shown to leave the other.
		FacebookSession.save(app(), "facebook-token");
		TwitterSession.save(app(), "twitter-token");
		SettingActivity _settings = open(SettingActivity.class);
		assertEquals("Version 1.0", text(_settings.getWindow().getDecorView(), R.id.version_name));
		assertTrue(((CheckBox) _settings.findViewById(R.id.notification)).isChecked());
		_settings.findViewById(R.id.clear_facebook_option).performClick();
		Host.idle();
		// A cleared session restores as an empty string.
		assertEquals("", FacebookSession.restore(app()));
		assertEquals("twitter-token", TwitterSession.restore(app()));
		assertEquals("Facebook account cleared", ShadowToast.getTextOfLatestToast());
		_settings.findViewById(R.id.clear_twitter_option).performClick();
		assertEquals("", TwitterSession.restore(app()));

		FacebookSession.save(app(), "facebook-token");
		// This is state the restore must wipe: a visible-channels list, a Facebook token saved
		// again, and an empty file under local/items.
		app().getSettingManager().saveVisibleChannels(new java.util.ArrayList<String>(List.of("news")));
		File _saved = new File(app().getFilesDir(), "local/items/1.json");
		_saved.getParentFile().mkdirs();
		assertTrue(_saved.createNewFile());
		_settings.findViewById(R.id.restore_option).performClick();
		// Restore asks for confirmation; only the dialog's positive button carries it out.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertFalse(_saved.exists());
		assertTrue(app().getSettingManager().getVisibleChannels().isEmpty());
		assertEquals("", FacebookSession.restore(app()));
		// The app restarts from the channels screen as the root of a task.
		boolean _restarted = false;
		// Every started intent is drained until null, because more than one activity may be
		// started. The check passes if any of them is the channels screen with NEW_TASK set.
		for (Intent _next; (_next = nextStarted()) != null;) {
			_restarted |= ChannelsActivity.class.getName().equals(_next.getComponent().getClassName())
					&& (_next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0;
		}
		assertTrue(_restarted);
	}

	@Test
	public void channelsSettingsHideCacheAndReorderAndTheChannelsScreenFollows() throws Exception {
		rows(open(ChannelsActivity.class), R.id.channelItems_listview);
		ChannelsSettingActivity _settings = open(ChannelsSettingActivity.class);
		// idleFor advances the main looper's clock by 100 ms, so posts delayed up to then run
		// before the rows are touched.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ListView _list = (ListView) _settings.findViewById(R.id.channel_list_holder);
		// Row 1 is hidden and row 0 is cached, then row 0 is dragged onto row 2. The old rows 1
		// and 2 move up, so the cached row ends third and the hidden one ends first, as the
		// assertion shows.
		toggle(_list, 1, R.id.channel_visible);
		toggle(_list, 0, R.id.channel_caching);
		drag(_list, 0, 2);
		assertEquals(List.of(shaped("رياضة"), shaped("العالم"), shaped("أخبار"), shaped("فيديو")), settingTitles(_list));

		// Going back saves the settings; the test then waits for the cached channel's file and its
		// large image, and expects the channels screen to be started.
		_settings.onBackPressed();
		File _channel = new File(app().getFilesDir(), "local/channels");
		// Exactly one file is expected under local/channels, because only one channel was set to
		// cache.
		waitFor(() -> _channel.list() != null && _channel.list().length == 1);
		waitFor(() -> new File(app().getFilesDir(), "local/images/1-LARGE.png").exists());
		assertEquals(ChannelsActivity.class.getName(), nextStarted().getComponent().getClassName());

		// Sports is hidden and the order is the one dragged; the strip runs right to left.
		ChannelsActivity _channels = open(ChannelsActivity.class);
		rows(_channels, R.id.channelItems_listview);
		// Dropping the hidden first entry leaves the dragged order's last three; read right to
		// left, the strip lists them reversed.
		assertEquals(List.of(shaped("فيديو"), shaped("أخبار"), shaped("العالم")), ChannelsTest.strip(_channels));

		// Offline, the cached channel is read from what was saved.
		offline();
		ChannelsActivity _offline = open(ChannelsActivity.class);
		// Offline, only the cached channel is shown, with the three rows saved for it.
		assertEquals(List.of(shaped("أخبار")), ChannelsTest.strip(_offline));
		assertEquals(3, rows(_offline, R.id.channelItems_listview).size());

		// Uncaching deletes the saved copy.
		online();
		ChannelsSettingActivity _again = open(ChannelsSettingActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ListView _againList = (ListView) _again.findViewById(R.id.channel_list_holder);
		// After the drag, the cached channel is at row 2, and its caching toggle is still checked.
		assertTrue(((ToggleButton) _againList.getChildAt(2).findViewById(R.id.channel_caching)).isChecked());
		toggle(_againList, 2, R.id.channel_caching);
		waitFor(() -> _channel.list().length == 0);
	}

	@Test
	public void notificationsRegisterAndAppearOnlyWhileNoScreenRuns() throws Exception {
		ChannelsActivity _channels = open(ChannelsActivity.class);
		// The package goes in as the category and the id as an extra; the server keeps it as
		// package/id and then gets a subscription for news.
		Intent _registration = new Intent("com.google.android.c2dm.intent.REGISTRATION")
				.addCategory(app().getPackageName()).putExtra("registration_id", "device-1");
		app().sendBroadcast(_registration);
		Host.idle();
		assertTrue(server.getRegistrations().contains(app().getPackageName() + "/device-1"));
		assertTrue(server.getSubscriptions().contains(app().getPackageName() + "/device-1/news"));

		NotificationManager _notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		push("While running");
		// A push that arrives while a screen runs posts no notification.
		assertTrue(shadowOf(_notifications).getAllNotifications().isEmpty());
		_channels.finish();
		push("After the app");
		// Once the screen has finished, a push posts one notification, whose content intent opens
		// MainActivity.
		assertEquals(1, shadowOf(_notifications).getAllNotifications().size());
		assertEquals(MainActivity.class.getName(), shadowOf(shadowOf(_notifications).getAllNotifications().get(0).contentIntent)
				.getSavedIntent().getComponent().getClassName());

		// The settings' check box stops listening and starts it again.
		SettingActivity _settings = open(SettingActivity.class);
		CheckBox _box = (CheckBox) _settings.findViewById(R.id.notification);
		_box.performClick();
		assertFalse(app().getSettingManager().isNotificationEnabled());
		// Unchecking unbinds one service connection and stops the service.
		assertEquals(1, shadowOf(app()).getUnboundServiceConnections().size());
		assertNotNull(shadowOf(app()).getNextStoppedService());
		_box.performClick();
		Host.idle();
		assertTrue(app().getSettingManager().isNotificationEnabled());
		// Checking the box again starts NotificationService, and it is the last service started.
		assertEquals(NotificationService.class.getName(), lastStartedService().getComponent().getClassName());
	}

	/**
	 * Drains the queue of started services and returns the last one, or null if none was started.
	 */
	private Intent lastStartedService() {
		Intent _last = null;
		for (Intent _next; (_next = shadowOf(app()).getNextStartedService()) != null;) {
			_last = _next;
		}
		return _last;
	}

	private void push(String aPayload) {
		// The broadcast is sent with the C2DM SEND permission, so a receiver declared with that
		// permission receives it.
		app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app().getPackageName())
				.putExtra("payload", aPayload), "com.google.android.c2dm.permission.SEND");
		Host.idle();
	}

	private static void toggle(ListView aList, int aRow, int aButton) {
		// getChildAt counts only laid-out children, so a row index works only while that row is on
		// screen.
		aList.getChildAt(aRow).findViewById(aButton).performClick();
	}

	static List<String> settingTitles(ListView aList) {
		List<String> _titles = new java.util.ArrayList<String>();
		// Each row is inflated fresh from the adapter, so rows that are not laid out are listed
		// too.
		for (int _i = 0; _i < aList.getAdapter().getCount(); _i++) {
			_titles.add(text(aList.getAdapter().getView(_i, null, aList), R.id.channel_setting_name));
		}
		return _titles;
	}

	/**
	 * A finger pressing a row, moving, and releasing it on another.
	 */
	private static void drag(ListView aList, int aFrom, int aTo) {
		// Touches go at mid-width, 5 px below each row's top, so they land inside the intended
		// rows.
		float _x = aList.getWidth() / 2f;
		float _from = aList.getChildAt(aFrom).getTop() + 5;
		float _to = aList.getChildAt(aTo).getTop() + 5;
		long _now = SystemClock.uptimeMillis();
		aList.dispatchTouchEvent(MotionEvent.obtain(_now, _now, MotionEvent.ACTION_DOWN, _x, _from, 0));
		// The move and release are stamped 50 and 100 ms after the press.
		aList.dispatchTouchEvent(MotionEvent.obtain(_now, _now + 50, MotionEvent.ACTION_MOVE, _x, _to, 0));
		aList.dispatchTouchEvent(MotionEvent.obtain(_now, _now + 100, MotionEvent.ACTION_UP, _x, _to, 0));
	}
}
