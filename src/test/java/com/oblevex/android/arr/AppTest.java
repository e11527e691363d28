package com.oblevex.android.arr;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblevex.android.arr.notification.NotificationService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import newsserver.NewsServer;

/**
 * The app as it starts, against the news server stand-in; Host plays Android's part.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected NewsServer server;
	protected NotificationService notificationService;

	@Before
	public void startHost() throws Exception {
		// Each test starts its own server and binds a new service.
		server = Host.startServer();
		notificationService = Host.bindNotificationService();
	}

	protected MainApplication app() {
		return (MainApplication) Host.application();
	}

	/**
	 * Opens the screen as the app's own intent would, online unless told otherwise.
	 */
	protected <T extends Activity> T open(Class<T> aClass) {
		return open(new Intent(app(), aClass), aClass);
	}

	protected <T extends Activity> T open(Intent anIntent, Class<T> aClass) {
		// setClass replaces whatever component the intent held, so the screen opened is always
		// aClass.
		return aClass.cast(Host.open(anIntent.setClass(app(), aClass)));
	}

	private NetworkInfo network;

	protected void offline() {
		// Keeps the active network so online can put it back; call offline first, or online sets
		// no network at all.
		network = connectivity().getActiveNetworkInfo();
		shadowOf(connectivity()).setActiveNetworkInfo(null);
	}

	protected void online() {
		// Nothing is broadcast here; only the next open sends the connectivity broadcast.
		shadowOf(connectivity()).setActiveNetworkInfo(network);
	}

	private ConnectivityManager connectivity() {
		return (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	protected Intent nextStarted() {
		// Idles first so starts posted to the main thread are recorded; the intent is taken off
		// the queue, and it is null if nothing started.
		Host.idle();
		return shadowOf(app()).getNextStartedActivity();
	}

	protected static void waitFor(java.util.function.BooleanSupplier aCondition) throws InterruptedException {
		Host.waitFor(aCondition);
	}

	/**
	 * The rows a list view shows once its items arrived.
	 */
	protected static List<View> rows(Activity anActivity, int aListId) throws InterruptedException {
		ListView _list = list(anActivity, aListId);
		// An empty list never satisfies this, so it times out after ten seconds.
		waitFor(() -> _list.getAdapter() != null && _list.getAdapter().getCount() > 0);
		List<View> _rows = new ArrayList<View>();
		for (int _i = 0; _i < _list.getAdapter().getCount(); _i++) {
			// A null convert view makes each row freshly bound, not one of the list's own
			// children.
			_rows.add(_list.getAdapter().getView(_i, null, _list));
		}
		return _rows;
	}

	/**
	 * The list inside a KvListView.
	 */
	protected static ListView list(Activity anActivity, int aListId) {
		// The id names the KvListView; the ListView is its inner custom_listview.
		return (ListView) anActivity.findViewById(aListId).findViewById(R.id.custom_listview);
	}

	/**
	 * Binds a row to the late item, whose image is gone, and at once to the shown one, whose
	 * thumbnail is cached: once the late answer arrived, the row still shows the shown item's.
	 */
	protected static void rebindingKeepsTheShownThumbnail(ListView aList, int aShown, int aLate) throws InterruptedException {
		ImageView _shown = (ImageView) aList.getAdapter().getView(aShown, null, aList).findViewById(R.id.thumbnail);
		// The shown item's thumbnail must be loaded, and so cached, before the row is rebound to
		// it.
		waitFor(() -> _shown.getDrawable() != null);
		((com.oblevex.presenter.domain.Item) aList.getAdapter().getItem(aLate)).setId(99);
		// This row first asks for the late item's image.
		View _row = aList.getAdapter().getView(aLate, null, aList);
		// The same row is rebound to the shown item while the late load is still out.
		aList.getAdapter().getView(aShown, _row, aList);
		// Waiting on a fresh late row gives the late answer time to come back.
		ImageView _late = (ImageView) aList.getAdapter().getView(aLate, null, aList).findViewById(R.id.thumbnail);
		waitFor(() -> _late.getDrawable() != null);
		// More time and an idle let any late answer for the row reach the main thread before the
		// check.
		Thread.sleep(300);
		Host.idle();
		assertSame(((BitmapDrawable) _shown.getDrawable()).getBitmap(),
				((BitmapDrawable) ((ImageView) _row.findViewById(R.id.thumbnail)).getDrawable()).getBitmap());
	}

	protected static String text(View aView, int anId) {
		return ((TextView) aView.findViewById(anId)).getText().toString();
	}

	protected static String shaped(String aText) {
		return com.oblevex.ui.utils.Strings.transformWord(aText);
	}

}
