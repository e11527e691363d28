/*
 * Exercises shared UI components and the RPC adapter on their own, without opening any app screen.
 * The grid and the pull-to-refresh list are built with a null attribute set and driven through
 * their adapters and click handlers. The last test points an adapter at a loopback port with
 * nothing listening. It then polls with waitFor until both the empty callback and an error message
 * have arrived, instead of asserting right after the call.
 */
package com.oblevex.android.arr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.oblevex.presenter.connection.MessageHandler;
import com.oblevex.presenter.domain.Channels;
import com.oblevex.presenter.domain.Profile;
import com.oblevex.presenter.rpc.AdapterImpl;
import com.oblevex.presenter.rpc.GotChannels;
import com.oblevex.presenter.rpc.RequestContext;
import com.oblevex.ui.components.KvGridView;
import com.oblevex.ui.components.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class LibraryTest extends AppTest {

	@Test
	public void gridViewShowsItsItemsSelectsAndShowsMessages() {
		KvGridView _grid = new KvGridView(app(), null);
		_grid.setAdapter(new ArrayAdapter<String>(app(), android.R.layout.simple_list_item_1, List.of("a", "b", "c")));
		// With an adapter set and nothing loading, the loader view is expected to be gone.
		assertEquals(View.GONE, _grid.findViewById(R.id.loader).getVisibility());
		// select takes a predicate over the items; "b" sits at index 1 of a, b, c, so that becomes
		// the checked position.
		_grid.select(anObject -> "b".equals(anObject));
		assertEquals(1, _grid.getCheckedItemPosition());
		// setMessage returns the TextView it filled, so both its visibility and the resolved
		// noContent string can be checked.
		TextView _message = _grid.setMessage(R.string.noContent);
		assertEquals(View.VISIBLE, _message.getVisibility());
		assertEquals("No content", _message.getText().toString());
	}

	@Test
	public void pullToRefreshHeaderRefreshesOnTapUntilComplete() {
		PullToRefreshListView _list = new PullToRefreshListView(app(), null);
		ArrayAdapter<String> _items = new ArrayAdapter<String>(app(), android.R.layout.simple_list_item_1,
				new ArrayList<String>(List.of("a")));
		_list.setAdapter(_items);
		// A one-slot array, because a lambda can only capture effectively final locals, so it
		// cannot increment a plain int.
		int[] _refreshes = new int[1];
		_list.setOnRefreshListener(() -> _refreshes[0]++);
		// Position 0 of the list's own adapter is the refresh header rather than "a". That is why
		// the count later is 3 for two items plus the header.
		View _header = _list.getAdapter().getView(0, null, _list);
		_header.performClick();
		// A second tap while a refresh is still open does not fire the listener again, so the
		// count stays at 1.
		_header.performClick();
		assertEquals(1, _refreshes[0]);
		// Completing the refresh writes the given text into the header's updated-at label and lets
		// a later tap refresh again, raising the count to 2.
		_list.onRefreshComplete("Updated now");
		assertEquals("Updated now", text(_header, R.id.pull_to_refresh_updated_at));
		_header.performClick();
		assertEquals(2, _refreshes[0]);

		// Taken off its window and put back, the list still follows its adapter.
		FrameLayout _window = new FrameLayout(app());
		// Setting the FrameLayout as an activity's content puts it in a window, so adding and
		// removing the list attaches and detaches it.
		Robolectric.buildActivity(Activity.class).setup().get().setContentView(_window);
		_window.addView(_list);
		_window.removeView(_list);
		_window.addView(_list);
		_items.add("b");
		// Header plus "a" and "b" gives 3; a count of 2 would mean the list missed the adapter's
		// change after being re-attached.
		assertEquals(3, _list.getCount());
	}

	@Test
	public void aServerThatCannotBeReachedGivesAnErrorAndAnEmptyAnswer() throws Exception {
		List<Message> _messages = new ArrayList<Message>();
		MessageHandler _handler = new MessageHandler() {
			@Override
			public void handleMessage(Message aMessage) {
				// Message.obtain copies the message, since Android recycles a dispatched Message
				// once handleMessage returns.
				_messages.add(Message.obtain(aMessage));
			}
		};
		boolean[] _empty = new boolean[1];
		new AdapterImpl("http://127.0.0.1:1", app().getFilesDir() + "/", new Profile(), new RequestContext())
				.listChannels(new GotChannels() {
					@Override
					public void got(Channels aChannels) {
					}

					@Override
					public void isEmpty() {
						_empty[0] = true;
					}
				}, _handler);
		// Both conditions are needed because the test does not fix whether the empty callback or
		// the error message comes first.
		waitFor(() -> _empty[0] && !_messages.isEmpty());
		assertEquals(MessageHandler.ERROR, _messages.get(0).what);
		// The error's data bundle holds its text under "message", prefixed with "Exception: ".
		assertTrue(_messages.get(0).getData().getString("message").startsWith("Exception: "));
	}
}
