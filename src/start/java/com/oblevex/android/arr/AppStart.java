/*
 * Runs the app end to end under Robolectric and prints what the channels screen shows. The news
 * server and notification service come up first, then the splash activity runs through its delay.
 * After that, the channels screen it started is opened, and once the list has items the channel
 * strip titles and each item title with its language are printed.
 */
package com.oblevex.android.arr;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.oblevex.android.arr.activities.ChannelsActivity;
import com.oblevex.android.arr.activities.MainActivity;
import com.oblevex.presenter.domain.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start: Robolectric, as the host, creates MainApplication and launches MainActivity from the
 * manifest; the splash opens the channels screen, which is printed once it has its items.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Host.startServer();
		Host.bindNotificationService();
		Robolectric.buildActivity(MainActivity.class).setup();
		// Two seconds of simulated main-thread time let the splash delay pass, so it starts the
		// channels activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ChannelsActivity _channels = (ChannelsActivity) Host.openStarted();
		ListView _items = (ListView) _channels.findViewById(R.id.custom_listview);
		Host.waitFor(() -> _items.getAdapter() != null && _items.getAdapter().getCount() > 0);

		// The strip's first child is the row of channel text views, read in layout order.
		ViewGroup _strip = (ViewGroup) ((ViewGroup) _channels.findViewById(R.id.horizontal_listview)).getChildAt(0);
		StringBuilder _screen = new StringBuilder("Channels screen\nChannels:");
		for (int _i = 0; _i < _strip.getChildCount(); _i++) {
			_screen.append(" [").append(((TextView) _strip.getChildAt(_i)).getText()).append("]");
		}
		_screen.append("\nItems:");
		for (int _i = 0; _i < _items.getAdapter().getCount(); _i++) {
			Item _item = (Item) _items.getAdapter().getItem(_i);
			_screen.append("\n  ").append(_item.getTitle()).append(" (").append(_item.getLanguage()).append(")");
		}
		System.out.println(_screen);
	}
}
