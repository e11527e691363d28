/*
 * Drives whole activities under Robolectric against the app's content source. Screens are opened
 * through AppTest helpers, the main looper is run with Host.idle or waitFor, and the tests read
 * back started intents, toasts and view text. They cover search results and how their rows bind,
 * the video gallery's player intent and download, and that videos need the network. They also
 * cover information pages, the options menu and its header, and the switch to saved content when
 * the connection is lost.
 */
package com.oblevex.android.arr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblevex.android.arr.activities.ChannelsActivity;
import com.oblevex.android.arr.activities.FavoritesActivity;
import com.oblevex.android.arr.activities.InformationActivity;
import com.oblevex.android.arr.activities.InformationItemActivity;
import com.oblevex.android.arr.activities.SearchableActivity;
import com.oblevex.android.arr.activities.SettingActivity;
import com.oblevex.android.arr.activities.VideoGalleryActivity;
import com.oblevex.presenter.domain.VideoResource;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.util.List;
import java.util.Map;

public class ScreensTest extends AppTest {

	@Test
	public void searchListsWhatMatchesAndAnEmptyQuerySearchesNothing() throws Exception {
		// The controller is kept so that newIntent can later deliver search intents to this same
		// activity instance.
		ActivityController<SearchableActivity> _controller = Robolectric.buildActivity(SearchableActivity.class,
				new Intent(app(), SearchableActivity.class)).setup();
		// The connectivity broadcast is sent and the looper idled before any query, so the
		// activity has handled it first.
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.idle();
		SearchableActivity _search = _controller.get();
		// A query of a single space; afterwards the list is expected to have no adapter at all,
		// meaning no search was run.
		_controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, " "));
		Host.idle();
		assertNull(list(_search, R.id.listview).getAdapter());

		_controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Satellite"));
		List<View> _rows = rows(_search, R.id.listview);
		// Two items match. The message row reports the count, and the title quotes the query
		// exactly as typed.
		assertEquals(List.of("New satellite launched", "Satellite launch on video"), ChannelsTest.titles(_rows));
		assertEquals("2 items found", text(_search.findViewById(R.id.listview), R.id.list_message_content));
		assertEquals("Results for \"Satellite\"", text(_search.getWindow().getDecorView(), R.id.title));

		// A row that showed a video loses its video icon when rebound to a picture.
		ListView _list = list(_search, R.id.listview);
		// Position 1 is the video item, so a freshly inflated row shows the icon.
		View _row = _list.getAdapter().getView(1, null, _list);
		assertEquals(View.VISIBLE, _row.findViewById(R.id.video_icon).getVisibility());
		// Passing that same view back as convertView for position 0, a picture item, must hide the
		// icon again.
		_list.getAdapter().getView(0, _row, _list);
		assertEquals(View.GONE, _row.findViewById(R.id.video_icon).getVisibility());
	}

	@Test
	public void videoGalleryHandsTheVideoToAPlayer() throws Exception {
		VideoGalleryActivity _gallery = open(VideoGalleryActivity.class);
		List<View> _rows = rows(_gallery, R.id.listview);
		assertEquals(List.of(shaped("أهداف المباراة"), "Satellite launch on video"), ChannelsTest.titles(_rows));
		// The player is started only after work the test must wait for, so waitFor polls for the
		// recorded activity start.
		_rows.get(0).performClick();
		waitFor(() -> org.robolectric.Shadows.shadowOf(app()).peekNextStartedActivity() != null);
		Intent _play = nextStarted();
		assertEquals(Intent.ACTION_VIEW, _play.getAction());
		assertEquals("video/*", _play.getType());
		// The URL is hostUrl followed by /video/ and the file name, the same form the server's
		// item detail gives for a video.
		assertEquals(app().getString(R.string.hostUrl) + "/video/clip.mp4", _play.getDataString());

		// Old platforms download the video first and play the file.
		String[] _path = new String[1];
		// loadVideo hands a local file path to its callback; comparing its length with the data
		// file's length checks that the whole video was written.
		app().getAdapter().loadVideo(new VideoResource(_play.getDataString()), aPath -> _path[0] = aPath,
				app().getMessageHandler());
		waitFor(() -> _path[0] != null);
		assertEquals(new File("stubs/server/data/video/clip.mp4").length(), new File(_path[0]).length());
	}

	@Test
	public void videoGalleryNeedsTheNetwork() {
		// With the network off, the gallery puts its message in the list's message row instead of
		// loading videos.
		offline();
		VideoGalleryActivity _gallery = open(VideoGalleryActivity.class);
		assertEquals(shaped("Videos need an internet connection"),
				text(_gallery.findViewById(R.id.listview), R.id.list_message_content));
	}

	@Test
	public void informationPagesAreLoadedByLinkAndShownAsText() throws Exception {
		InformationActivity _information = open(InformationActivity.class);
		_information.findViewById(R.id.termsofuse).performClick();
		// Host.openStarted brings up the activity that the click started, so it can be inspected.
		InformationItemActivity _page = (InformationItemActivity) Host.openStarted();
		TextView _text = (TextView) _page.findViewById(R.id.information_item_view);
		// The page text arrives later, so the test polls until it is non-empty; the trailing
		// newline is part of the expected text.
		waitFor(() -> _text.getText().length() > 0);
		assertEquals("The articles are for personal reading only.\n", _text.getText().toString());
		assertEquals("Terms of use", text(_page.getWindow().getDecorView(), R.id.information_item_title));
		assertEquals(View.GONE, _page.findViewById(R.id.loader).getVisibility());
	}

	@Test
	public void optionsMenuOpensEveryScreenAndTheHeaderReturnsToChannels() {
		FavoritesActivity _activity = open(FavoritesActivity.class);
		// A RoboMenu lets the activity inflate its menu and lets the test find items by id without
		// a real window menu.
		RoboMenu _menu = new RoboMenu(_activity);
		_activity.onCreateOptionsMenu(_menu);
		// Map.of has no fixed iteration order, but each entry checks its own started intent right
		// after its click, so the order does not matter.
		Map<Integer, Class<?>> _screens = Map.of(R.id.Favorites, FavoritesActivity.class, R.id.Videos,
				VideoGalleryActivity.class, R.id.search, SearchableActivity.class, R.id.settings, SettingActivity.class,
				R.id.information, InformationActivity.class);
		for (Map.Entry<Integer, Class<?>> _screen : _screens.entrySet()) {
			// Each handled item returns true and starts one activity, which nextStarted takes from
			// the queue of started intents.
			assertTrue(_activity.onOptionsItemSelected(_menu.findItem(_screen.getKey())));
			assertEquals(_screen.getValue().getName(), nextStarted().getComponent().getClassName());
		}
		// Menu titles pass through the same shaping as other text.
		assertEquals(shaped("Videos"), _menu.findItem(R.id.Videos).getTitle().toString());

		// headerClick is called with a null view; it is expected to start the channels screen with
		// CLEAR_TOP, which closes activities above an existing instance.
		_activity.headerClick(null);
		Intent _channels = nextStarted();
		assertEquals(ChannelsActivity.class.getName(), _channels.getComponent().getClassName());
		// Masking keeps only the CLEAR_TOP bit, so other flags on the intent do not affect the
		// check.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, _channels.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	@Test
	public void losingTheNetworkSwitchesToWhatIsSavedAndSaysSo() throws Exception {
		// The controller is kept so the lifecycle can be stepped by hand below.
		ActivityController<ChannelsActivity> _controller = Robolectric.buildActivity(ChannelsActivity.class,
				new Intent(app(), ChannelsActivity.class)).setup();
		ChannelsActivity _channels = _controller.get();
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		rows(_channels, R.id.channelItems_listview);
		// A screen opened over it and closed again leaves it listening.
		_controller.pause();
		ActivityController<FavoritesActivity> _favorites = Robolectric.buildActivity(FavoritesActivity.class).setup();
		_favorites.pause();
		_controller.resume();
		_favorites.stop().destroy();
		offline();
		// After switching offline, the connectivity broadcast is what tells the activity the
		// network is gone; Host.idle lets it handle it and post the toast.
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.idle();
		assertEquals(shaped("No internet connection"), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// Nothing was saved for offline reading, so there is no content.
		assertEquals(shaped("No content"), text(_channels.findViewById(R.id.channelItems_listview), R.id.list_message_content));
		// The list itself is hidden, and only its message row shows.
		assertEquals(View.GONE, list(_channels, R.id.channelItems_listview).getVisibility());
	}
}
