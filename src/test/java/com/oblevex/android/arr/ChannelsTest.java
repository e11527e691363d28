/*
 * Checks the channels screen against the news server. It covers the splash and its delay, the
 * channel strip and the first channel's items, the exit dialog, the row contents and thumbnail
 * caching, concept tags that open nested concept screens, and how messages turn into toasts.
 * Screens are opened through AppTest and Host. The helpers at the end read the strip titles, tap a
 * strip channel with real touch events, and read adapter and row titles.
 */
package com.oblevex.android.arr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.oblevex.android.arr.activities.ChannelsActivity;
import com.oblevex.android.arr.activities.ConceptItemsActivity;
import com.oblevex.android.arr.activities.FavoritesActivity;
import com.oblevex.android.arr.activities.MainActivity;
import com.oblevex.ui.components.HorizontalListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChannelsTest extends AppTest {

	@Test
	public void splashBuildsThePartsAndOpensChannelsAfterItsDelay() {
		assertNotNull(app().getAdapter());
		assertNotNull(app().getFont());
		assertNotNull(app().getBodyFont());
		assertNotNull(app().getFavoriteCacheManager());
		Robolectric.buildActivity(MainActivity.class).setup();
		// After 1500 ms nothing has started yet; the next 400 ms pass the splash delay, so the
		// channels screen is started between 1500 and 1900 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertNull(shadowOf(app()).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(ChannelsActivity.class.getName(), nextStarted().getComponent().getClassName());

		// A splash left before its delay opens nothing.
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		// These 2000 ms are longer than the delay, so an empty queue shows that the destroyed
		// splash dropped its pending start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertNull(shadowOf(app()).peekNextStartedActivity());
	}

	@Test
	public void stripShowsServerChannelsAndTheFirstIsListed() throws Exception {
		ChannelsActivity _activity = open(ChannelsActivity.class);
		List<View> _rows = rows(_activity, R.id.channelItems_listview);
		// The hidden channel is left out; the strip runs right to left from the first channel.
		assertEquals(List.of(shaped("فيديو"), shaped("العالم"), shaped("رياضة"), shaped("أخبار")), strip(_activity));
		// The Arabic titles are compared in their shaped form, while the English title is expected
		// exactly as the server gives it.
		assertEquals(List.of(shaped("ارتفاع أسعار النفط في الأسواق"), "Central bank keeps rates steady",
				shaped("فوز كبير في نهائي الكأس")), titles(_rows));
		// The banner web view must have been loaded with page data that contains the app's name.
		assertTrue(shadowOf((WebView) _activity.findViewById(R.id.banner_webview)).getLastLoadDataWithBaseURL().data
				.contains("Arr News"));

		// A tap on strip position 2 switches the list to that channel's items, which replace those
		// of the first channel.
		tap(_activity, 2);
		// The new items arrive asynchronously, so the adapter title is polled; the channel holds
		// two items.
		waitFor(() -> adapterTitle(_activity, 1).equals("League season starts next week"));
		assertEquals(2, list(_activity, R.id.channelItems_listview).getAdapter().getCount());
	}

	@Test
	public void backAsksToExitAndClosesEveryScreen() throws Exception {
		FavoritesActivity _favorites = open(FavoritesActivity.class);
		ChannelsActivity _channels = open(ChannelsActivity.class);
		_channels.onBackPressed();
		AlertDialog _dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(_dialog.isShowing());
		// The positive button of the exit dialog must finish the favorites screen opened earlier
		// as well as the channels screen.
		_dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertTrue(_channels.isFinishing());
		assertTrue(_favorites.isFinishing());
	}

	@Test
	public void rowsShowTitleDateCachedThumbnailAndVideoIcon() throws Exception {
		ChannelsActivity _activity = open(ChannelsActivity.class);
		View _row = rows(_activity, R.id.channelItems_listview).get(0);
		// The expected text is the server's time string, parsed in US form and formatted with the
		// app's item date format in Arabic, so the check follows that format resource.
		assertEquals(shaped(new SimpleDateFormat(app().getString(R.string.item_date_format), new Locale("ar"))
				.format(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse("2026-12-10 08:30"))),
				text(_row, R.id.article_date));
		ImageView _thumbnail = (ImageView) _row.findViewById(R.id.thumbnail);
		// Thumbnails load asynchronously, so the drawable is polled for.
		waitFor(() -> _thumbnail.getDrawable() != null);
		// A second binding of the same item takes the cached bitmap.
		View _again = rows(_activity, R.id.channelItems_listview).get(0);
		// The same bitmap instance, not merely equal pixels, shows that the second binding came
		// from the cache.
		assertSame(((BitmapDrawable) _thumbnail.getDrawable()).getBitmap(),
				((BitmapDrawable) ((ImageView) _again.findViewById(R.id.thumbnail)).getDrawable()).getBitmap());
		// The second item has no image, so its whole thumbnail holder is hidden.
		assertEquals(View.GONE, rows(_activity, R.id.channelItems_listview).get(1).findViewById(R.id.thumbnail_holder).getVisibility());
		// Row 0 is the shown item and row 2 the late one whose id is changed.
		rebindingKeepsTheShownThumbnail(list(_activity, R.id.channelItems_listview), 0, 2);

		// Strip position 0 is the video channel, and its first row shows the video icon.
		tap(_activity, 0);
		waitFor(() -> adapterTitle(_activity, 0).equals("أهداف المباراة"));
		assertEquals(View.VISIBLE, rows(_activity, R.id.channelItems_listview).get(0).findViewById(R.id.video_icon).getVisibility());
	}

	@Test
	public void tagsOpenTheConceptsAndTheirItemsNestedly() throws Exception {
		ChannelsActivity _activity = open(ChannelsActivity.class);
		// The first row's tags open a dialog listing its two concepts, and choosing the first one
		// starts a concept items screen.
		rows(_activity, R.id.channelItems_listview).get(0).findViewById(R.id.tags).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog _dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView _concepts = _dialog.getListView();
		assertEquals(2, _concepts.getAdapter().getCount());
		shadowOf(_concepts).performItemClick(0);

		ConceptItemsActivity _concept = (ConceptItemsActivity) Host.openStarted();
		List<View> _rows = rows(_concept, R.id.listview);
		assertEquals(shaped("اقتصاد"), text(_concept.getWindow().getDecorView(), R.id.title));
		assertEquals(List.of(shaped("ارتفاع أسعار النفط في الأسواق"), "Central bank keeps rates steady"), titles(_rows));

		// The dialog shadow is reset so that the wait below sees only the new dialog and not the
		// one from before.
		ShadowAlertDialog.reset();
		_rows.get(1).findViewById(R.id.tags).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(0);
		// A tag inside a concept screen starts another concept screen on top of it.
		assertEquals(ConceptItemsActivity.class.getName(), nextStarted().getComponent().getClassName());

		// An item whose detail is gone has no tags to show, and the list stops loading.
		ListView _list = list(_activity, R.id.channelItems_listview);
		((com.oblevex.presenter.domain.Item) _list.getAdapter().getItem(2)).setId(99);
		// getView with a null convert view builds a fresh row, so its tags button uses the changed
		// id 99.
		_list.getAdapter().getView(2, null, _list).findViewById(R.id.tags).performClick();
		waitFor(() -> shaped("No tags").equals(ShadowToast.getTextOfLatestToast()));
		// The loader inside the channel list must be hidden after the failed lookup.
		assertEquals(View.GONE, _activity.findViewById(R.id.channelItems_listview).findViewById(R.id.loader).getVisibility());
	}

	@Test
	public void messagesShowAsShapedToastsButErrorsDoNot() {
		// An error message gives no toast at all.
		app().getMessageHandler().sendError("Exception: x");
		Host.idle();
		assertNull(ShadowToast.getLatestToast());
		app().getMessageHandler().sendMessage(R.string.noContent);
		Host.idle();
		assertEquals(shaped("No content"), ShadowToast.getTextOfLatestToast());
		app().getMessageHandler().sendMessage("أخبار");
		Host.idle();
		assertEquals(shaped("أخبار"), ShadowToast.getTextOfLatestToast());
		// Shaping must change the Arabic text, or the shaped comparisons above would prove
		// nothing.
		assertFalse("أخبار".equals(shaped("أخبار")));
	}

	static List<String> strip(ChannelsActivity anActivity) {
		// The strip's first child is the row of channel views, and each channel's title is read in
		// layout order.
		ViewGroup _row = (ViewGroup) ((HorizontalListView) anActivity.findViewById(R.id.horizontal_listview)).getChildAt(0);
		List<String> _titles = new ArrayList<String>();
		for (int _i = 0; _i < _row.getChildCount(); _i++) {
			_titles.add(text(_row.getChildAt(_i), R.id.title));
		}
		return _titles;
	}

	/**
	 * A finger tap on the channel at that place of the strip.
	 */
	static void tap(ChannelsActivity anActivity, int aPosition) {
		HorizontalListView _strip = (HorizontalListView) anActivity.findViewById(R.id.horizontal_listview);
		View _channel = ((ViewGroup) _strip.getChildAt(0)).getChildAt(aPosition);
		// The channel's centre is moved into strip coordinates by taking off the horizontal
		// scroll: a left of 200, a width of 100 and a scroll of 50 give x = 200 + 50 - 50 = 200.
		float _x = _channel.getLeft() + _channel.getWidth() / 2f - _strip.getScrollX();
		float _y = _channel.getTop() + _channel.getHeight() / 2f;
		long _now = SystemClock.uptimeMillis();
		// A DOWN and an UP at the same point, 50 ms apart, form a tap that the strip's own touch
		// handling turns into a selection.
		_strip.dispatchTouchEvent(MotionEvent.obtain(_now, _now, MotionEvent.ACTION_DOWN, _x, _y, 0));
		_strip.dispatchTouchEvent(MotionEvent.obtain(_now, _now + 50, MotionEvent.ACTION_UP, _x, _y, 0));
		Host.idle();
	}

	static String adapterTitle(ChannelsActivity anActivity, int aPosition) {
		ListView _list = list(anActivity, R.id.channelItems_listview);
		// Returns empty text while the list has too few items, so waitFor can poll before the new
		// items arrive without an index error.
		return _list.getAdapter().getCount() > aPosition
				? ((com.oblevex.presenter.domain.Item) _list.getAdapter().getItem(aPosition)).getTitle() : "";
	}

	static List<String> titles(List<View> aRows) {
		List<String> _titles = new ArrayList<String>();
		for (View _row : aRows) {
			_titles.add(text(_row, R.id.article_title));
		}
		return _titles;
	}
}
