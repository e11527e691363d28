package com.oblevex.android.arr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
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
		return aClass.cast(Host.open(anIntent.setClass(app(), aClass)));
	}

	private NetworkInfo network;

	protected void offline() {
		network = connectivity().getActiveNetworkInfo();
		shadowOf(connectivity()).setActiveNetworkInfo(null);
	}

	protected void online() {
		shadowOf(connectivity()).setActiveNetworkInfo(network);
	}

	private ConnectivityManager connectivity() {
		return (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	protected Intent nextStarted() {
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
		waitFor(() -> _list.getAdapter() != null && _list.getAdapter().getCount() > 0);
		List<View> _rows = new ArrayList<View>();
		for (int _i = 0; _i < _list.getAdapter().getCount(); _i++) {
			_rows.add(_list.getAdapter().getView(_i, null, _list));
		}
		return _rows;
	}

	/**
	 * The list inside a KvListView.
	 */
	protected static ListView list(Activity anActivity, int aListId) {
		return (ListView) anActivity.findViewById(aListId).findViewById(R.id.custom_listview);
	}

	protected static String text(View aView, int anId) {
		return ((TextView) aView.findViewById(anId)).getText().toString();
	}

	protected static String shaped(String aText) {
		return com.oblevex.ui.utils.Strings.transformWord(aText);
	}

}
