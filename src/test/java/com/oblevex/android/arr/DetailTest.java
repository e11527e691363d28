/*
 * Checks the detail screens reached from the channels list. It covers the article page with its
 * footer, tags and text-size buttons, comments by mail, and sharing with the tokens that sharing
 * saves. It also covers favorites saved to files and read back by a fresh FavoriteCacheManager,
 * the comment web page, and reading a cached channel offline. openDetail and page find the current
 * pager page by its shaped title, because the pager keeps neighbouring pages among its children
 * too.
 */
package com.oblevex.android.arr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblevex.android.arr.activities.ChannelsActivity;
import com.oblevex.android.arr.activities.CommentActivity;
import com.oblevex.android.arr.activities.DetailedFavoriteItemActivity;
import com.oblevex.android.arr.activities.DetailedItemActivity;
import com.oblevex.android.arr.activities.FavoritesActivity;
import com.oblevex.android.arr.cache.FavoriteCacheManager;
import com.oblevex.ui.facebook.FacebookSession;
import com.oblevex.ui.twitter.TwitterSession;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import facebook.FacebookService;
import twitter.TwitterService;

public class DetailTest extends AppTest {

	/**
	 * The first channel's first item title: items are compared with it as it stands, and views
	 * with its shaped form.
	 */
	private static final String OIL = "ارتفاع أسعار النفط في الأسواق";

	/**
	 * Opens the channels screen, then the detail of the row at that place of its first channel.
	 */
	private DetailedItemActivity openDetail(int aRow) throws Exception {
		ChannelsActivity _channels = open(ChannelsActivity.class);
		// Clicking the row starts the detail activity; openStarted builds it, and the wait lasts
		// until its page has laid out a body.
		rows(_channels, R.id.channelItems_listview).get(aRow).performClick();
		DetailedItemActivity _detail = (DetailedItemActivity) Host.openStarted();
		waitFor(() -> page(_detail, R.id.detailed_item_body) != null);
		return _detail;
	}

	/**
	 * The view with that id on the pager's current page, once its detail arrived.
	 */
	static View page(Activity anActivity, int anId) {
		ViewPager _pager = (ViewPager) anActivity.findViewById(R.id.detailed_item_pager);
		// The current item comes from the shared data model, from the favorite model or the items
		// model depending on the activity, and its shaped title picks the page.
		String _title = ((com.oblevex.presenter.domain.Item) (anActivity instanceof DetailedFavoriteItemActivity
				? ((MainApplication) anActivity.getApplication()).getShareDataModel().getFavoriteItemModel().getItem()
				: ((MainApplication) anActivity.getApplication()).getShareDataModel().getItemsModel().getItem())).getTitle();
		for (int _i = 0; _i < _pager.getChildCount(); _i++) {
			View _page = _pager.getChildAt(_i);
			if (shaped(_title).equals(text(_page, R.id.detailed_item_title))) {
				return _page.findViewById(anId);
			}
		}
		// Returns null until the detail has arrived, which lets waitFor poll on it.
		return null;
	}

	@Test
	public void detailShowsTheArticleWithFooterAndToolbar() throws Exception {
		DetailedItemActivity _detail = openDetail(0);
		assertEquals(shaped(OIL), ((TextView) page(_detail, R.id.detailed_item_title)).getText().toString());
		assertEquals(shaped("سارة أحمد"), ((TextView) page(_detail, R.id.detailed_item_author)).getText().toString());
		assertEquals(shaped("ارتفعت أسعار النفط اليوم في الأسواق العالمية.\n\nويتوقع المحللون استمرار الارتفاع.\n\n"),
				((TextView) page(_detail, R.id.detailed_item_body)).getText().toString());
		// The first article has two concept tags, drawn in the tags colour resource.
		assertEquals(2, ((ViewGroup) page(_detail, R.id.detailed_conceptview)).getChildCount());
		assertEquals(_detail.getResources().getColor(R.color.tags),
				((TextView) ((ViewGroup) page(_detail, R.id.detailed_conceptview)).getChildAt(0)).getCurrentTextColor());
		ImageView _image = (ImageView) page(_detail, R.id.detailed_item_image).findViewById(R.id.thumbnail);
		waitFor(() -> _image.getDrawable() != null);
		// The footer counts from 1 over the three items of the channel.
		assertEquals("1/3", text(_detail.findViewById(R.id.detailed_Item_footer), R.id.detailed_item_number));
		assertEquals(3, ((ViewPager) _detail.findViewById(R.id.detailed_item_pager)).getAdapter().getCount());

		TextView _body = (TextView) page(_detail, R.id.detailed_item_body);
		float _size = _body.getTextSize();
		_detail.findViewById(R.id.increase_size_button).performClick();
		// Each size button moves the body text size by one pixel, and the two clicks cancel out.
		assertEquals(_size + 1, _body.getTextSize(), 0.01);
		_detail.findViewById(R.id.decrease_size_button).performClick();
		assertEquals(_size, _body.getTextSize(), 0.01);

		_detail.findViewById(R.id.comment_button).performClick();
		// The comment button starts a chooser, and the mail intent is the one wrapped in it as
		// EXTRA_INTENT.
		Intent _send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, _send.getAction());
		assertEquals("comments@127.0.0.1", _send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		// A concept tag opens the concept's items.
		((ViewGroup) page(_detail, R.id.detailed_conceptview)).getChildAt(0).performClick();
		assertEquals("com.oblevex.android.arr.activities.ConceptItemsActivity", nextStarted().getComponent().getClassName());
	}

	@Test
	public void videosCannotBeFavorites() throws Exception {
		ChannelsActivity _channels = open(ChannelsActivity.class);
		rows(_channels, R.id.channelItems_listview);
		// Strip position 0 is the video channel, and its first item is the one opened.
		ChannelsTest.tap(_channels, 0);
		waitFor(() -> ChannelsTest.adapterTitle(_channels, 0).equals("أهداف المباراة"));
		rows(_channels, R.id.channelItems_listview).get(0).performClick();
		DetailedItemActivity _detail = (DetailedItemActivity) Host.openStarted();
		waitFor(() -> page(_detail, R.id.detailed_item_body) != null);
		_detail.findViewById(R.id.favorites_button).performClick();
		AlertDialog _dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(_dialog.isShowing());
		// Item 7 is the video; a dialog shows, and the favorites stay without it.
		assertFalse(app().getFavoriteCacheManager().containsItem(7));
	}

	@Test
	public void sharingPostsToFacebookAndTwitterAndSendsEmail() throws Exception {
		DetailedItemActivity _detail = openDetail(0);
		// The shared link is the mobile URL resource followed by the item id, which is 1 for the
		// first row.
		String _link = app().getString(R.string.mobileUrl) + 1;
		// Each of the three entries is chosen once, and the dialog is reopened every time because
		// a choice closes it.
		for (int _entry = 0; _entry < 3; _entry++) {
			_detail.findViewById(R.id.sharing_button).performClick();
			AlertDialog _dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(3, _dialog.getListView().getAdapter().getCount());
			shadowOf(_dialog.getListView()).performItemClick(_entry);
			Host.idle();
		}
		assertTrue(FacebookService.getPosts().contains(_link));
		assertTrue(TwitterService.getTweets().contains(_link));
		// Both services signed in on first use, so both sessions now hold a token.
		assertFalse(FacebookSession.restore(app()).isEmpty());
		assertFalse(TwitterSession.restore(app()).isEmpty());
		Intent _send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(_link, _send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(shaped("Posted to Twitter"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void favoritesAreSavedKeptAcrossStartsEditedAndOpened() throws Exception {
		// With no favorite chosen, the favorite screen opens empty.
		open(DetailedFavoriteItemActivity.class);
		DetailedItemActivity _detail = openDetail(0);
		_detail.findViewById(R.id.favorites_button).performClick();
		// Adding is asynchronous, so containsItem is polled; id 1 is the first row's item.
		waitFor(() -> app().getFavoriteCacheManager().containsItem(1));
		assertEquals(shaped("Added to favorites"), ShadowToast.getTextOfLatestToast());
		((ViewPager) _detail.findViewById(R.id.detailed_item_pager)).setCurrentItem(2);
		// Page 2 of the pager is the third item, id 3, which becomes the second favorite.
		_detail.findViewById(R.id.favorites_button).performClick();
		waitFor(() -> app().getFavoriteCacheManager().containsItem(3));
		_detail.finish();
		_detail.onDestroy();

		// A new start reads the saved ids and loads the saved favorites.
		FavoriteCacheManager _restarted = new FavoriteCacheManager(app(), app().getAdapter(), app().getMessageHandler());
		// The size reaches 2 only once both saved items have loaded, so the wait covers the
		// asynchronous loading.
		waitFor(() -> _restarted.size() == 2);
		// Items hold raw titles; shaping happens only in the views.
		assertTrue(_restarted.stream().anyMatch(anItem -> OIL.equals(anItem.getTitle())));

		FavoritesActivity _favorites = open(FavoritesActivity.class);
		List<View> _rows = rows(_favorites, R.id.favorites_listview);
		assertEquals(2, _rows.size());
		assertEquals(shaped(OIL), text(_rows.get(0), R.id.article_title));
		// Row 1's id is changed, and a row view bound to it is rebound to row 0, as in the
		// channels test.
		rebindingKeepsTheShownThumbnail(list(_favorites, R.id.favorites_listview), 0, 1);

		_rows.get(0).findViewById(R.id.item_view).performClick();
		DetailedFavoriteItemActivity _opened = (DetailedFavoriteItemActivity) Host.openStarted();
		waitFor(() -> page(_opened, R.id.detailed_item_body) != null);
		// The opened favorite's footer counts over the two favorites.
		assertEquals("1/2", text(_opened.findViewById(R.id.detailed_Item_footer), R.id.detailed_item_number));

		// A frame lays the rows out, then Edit shows their delete icons.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		TextView _edit = (TextView) _favorites.findViewById(R.id.edit_button);
		_edit.performClick();
		assertEquals(shaped("Done"), _edit.getText().toString());
		ViewGroup _list = (ViewGroup) _favorites.findViewById(R.id.custom_listview);
		// The delete icon is read from a laid-out child of the list, not from a fresh getView,
		// because Edit changes the rows already shown.
		View _delete = _list.getChildAt(0).findViewById(R.id.delete_icn);
		assertEquals(View.VISIBLE, _delete.getVisibility());
		_delete.performClick();
		waitFor(() -> !app().getFavoriteCacheManager().containsItem(1));
		// Deleting also removes the favorite's JSON file, which is named by its id.
		assertFalse(new File(app().getFilesDir(), "local/favorites/1.json").exists());
	}

	@Test
	public void commentPageIsLoadedForTheSelectedItem() throws Exception {
		openDetail(0);
		// The comment screen takes the item that openDetail selected.
		CommentActivity _comment = open(CommentActivity.class);
		WebView _web = (WebView) _comment.findViewById(R.id.comment_webview);
		// The base URL is the disqus string resource with the item id as its query, and the page
		// names the item by id as both identifier and title.
		assertEquals(app().getString(R.string.disqus) + "?id=1", shadowOf(_web).getLastLoadDataWithBaseURL().baseUrl);
		String _page = shadowOf(_web).getLastLoadDataWithBaseURL().data;
		assertTrue(_page.contains("data-identifier=\"1\"") && _page.contains("data-title=\"1\""));
	}

	@Test
	public void aCachedChannelIsReadOfflineWithDetailsImagesAndFavorites() throws Exception {
		rows(open(ChannelsActivity.class), R.id.channelItems_listview);
		// A channel entry joins an id, a URL and a title with ';;'; here it is the news channel at
		// the host URL resource.
		app().getSettingManager().saveCachedChannels(new java.util.ArrayList<String>(
				List.of("news;;" + app().getString(R.string.hostUrl) + "/channel/news;;أخبار")));
		// The channels folder appears once caching has written that channel to disk.
		waitFor(() -> new File(app().getFilesDir(), "local/channels").exists());

		// From here the active network is null, so the detail, its image and the favorite must all
		// come from the cache.
		offline();
		DetailedItemActivity _detail = openDetail(0);
		assertEquals(shaped("سارة أحمد"), ((TextView) page(_detail, R.id.detailed_item_author)).getText().toString());
		ImageView _image = (ImageView) page(_detail, R.id.detailed_item_image).findViewById(R.id.thumbnail);
		waitFor(() -> _image.getDrawable() != null);
		_detail.findViewById(R.id.favorites_button).performClick();
		waitFor(() -> app().getFavoriteCacheManager().containsItem(1));
		// A favorite saved offline still stores its large image as a PNG named by its id.
		assertTrue(new File(app().getFilesDir(), "local/favorites/1-LARGE.png").exists());
	}
}
