/*
 * Checks rules reached through the settings manager, the adapter and the text utilities. These
 * cover how a saved channel order merges with the channels that exist, and that search requires
 * every query word. They also cover that a detail never saved locally reports empty, and how
 * joining, emptiness and shaping behave. Search and detail loading answer through callbacks, so
 * those tests fill a one-slot array and poll it with waitFor.
 */
package com.oblevex.android.arr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.oblevex.android.arr.activities.ChannelsActivity;
import com.oblevex.android.arr.activities.ChannelsSettingActivity;
import com.oblevex.presenter.domain.DetailedItem;
import com.oblevex.presenter.domain.Item;
import com.oblevex.presenter.domain.Items;
import com.oblevex.presenter.domain.SearchItem;
import com.oblevex.presenter.rpc.GotDetailedItem;
import com.oblevex.presenter.rpc.GotItems;
import com.oblevex.presenter.rpc.RequestType;
import com.oblevex.presenter.utils.Strings;
import com.oblevex.presenter.utils.Utils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class RulesTest extends AppTest {

	@Test
	public void aSavedOrderComesFirstAndNewChannelsFollowIt() throws Exception {
		app().getSettingManager().setFirstTime(true);
		app().getSettingManager().saveVisibleChannels(new ArrayList<String>(List.of("news", "world", "sports")));
		app().getSettingManager().saveOrderedChannels(new ArrayList<String>(List.of("world", "news")));
		ChannelsActivity _channels = open(ChannelsActivity.class);
		List<String> _titles = ChannelsTest.titles(rows(_channels, R.id.channelItems_listview));
		// Sports and videos, not in the saved order, follow it; of them only sports is visible.
		assertEquals(List.of(shaped("رياضة"), shaped("أخبار"), shaped("العالم")), ChannelsTest.strip(_channels));
		assertEquals(List.of(shaped("قمة خليجية في الرياض"), "New satellite launched"), _titles);
		ChannelsSettingActivity _settings = open(ChannelsSettingActivity.class);
		// The settings list shows every channel, hidden or not: the saved order world, news comes
		// first, then the two channels missing from it.
		assertEquals(List.of(shaped("العالم"), shaped("أخبار"), shaped("رياضة"), shaped("فيديو")),
				SettingsTest.settingTitles((ListView) _settings.findViewById(R.id.channel_list_holder)));
	}

	@Test
	public void searchNeedsEveryWordAndUnsavedDetailsAreEmptyOffline() throws Exception {
		Items[] _found = new Items[1];
		// Both words must occur, so of the items that mention a satellite, only the one with id 6
		// is found.
		app().getAdapter().searchItems(new SearchItem("satellite friday"), new GotItems() {
			@Override
			public void got(Items aItems) {
				_found[0] = aItems;
			}

			@Override
			public void isEmpty() {
				// An empty Items is stored so the wait ends either way and the size assertion
				// fails instead of the test waiting on a null.
				_found[0] = new Items();
			}
		}, app().getMessageHandler());
		waitFor(() -> _found[0] != null);
		assertEquals(1, _found[0].size());
		assertEquals(6, _found[0].get(0).getId());

		boolean[] _empty = new boolean[1];
		Item _item = new Item();
		_item.setId(6);
		// LOCAL asks only for what was saved on the device; nothing was saved for id 6, so isEmpty
		// is the expected answer.
		app().getAdapter().loadDetailedItem(_item, new GotDetailedItem() {
			@Override
			public void got(DetailedItem aDetailedItem) {
			}

			@Override
			public void isEmpty() {
				_empty[0] = true;
			}
		}, RequestType.LOCAL, app().getMessageHandler());
		// Only isEmpty sets the flag, so the test passes only if the empty answer is given rather
		// than got.
		waitFor(() -> _empty[0]);
	}

	@Test
	public void textRules() {
		assertEquals("a,b,c", Utils.implode(List.of("a", "b", "c"), ","));
		// An empty list joins to an empty string, with no separator.
		assertEquals("", Utils.implode(List.of(), ","));
		// A whitespace-only string counts as empty; the cast on the next line selects the String
		// overload for null.
		assertTrue(Strings.isEmpty(" "));
		assertTrue(Strings.isEmpty((String) null));
		// A list holding one empty string is not empty: the collection overload judges the list,
		// not its elements.
		assertFalse(Strings.isEmpty(List.of("")));
		// Text with no Arabic letters passes through shaping unchanged.
		assertEquals("Latin text 12", shaped("Latin text 12"));
		// Joined letters take their presentation forms: an initial, a medial and a final.
		assertEquals("\uFEE3\uFEE4\uFEE2", shaped("\u0645\u0645\u0645"));
	}
}
