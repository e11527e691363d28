/*
 * Keeps one LinearLayout as the scroll view's only child and mirrors the adapter into it.
 * setAdapter and every data change call fillRow, which reuses views by position. Each touch goes
 * through a GestureDetector before normal dispatch, and a single tap is matched to the child under
 * it in row coordinates.
 */
package com.oblevex.ui.components;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling row of the adapter's views, built again whenever the adapter's data
 * changes. A tap on a view reaches the item click listener with its position; the listener gets no
 * AdapterView.
 */
public class HorizontalListView extends HorizontalScrollView {

	private LinearLayout row;
	private ListAdapter adapter;
	private AdapterView.OnItemClickListener onItemClickListener;
	private GestureDetector tapDetector;

	/**
	 * Registered only on the current adapter; setAdapter moves it, so an old adapter stops
	 * refilling this row.
	 */
	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillRow();
		}
	};

	public HorizontalListView(Context aContext, AttributeSet attrs) {
		super(aContext, attrs);
		row = new LinearLayout(aContext);
		addView(row);
		tapDetector = new GestureDetector(aContext, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent aEvent) {
				// getScrollX shifts the tap into the row's coordinates: a tap at x 100 after
				// scrolling 200 checks x 300.
				itemTapped((int) aEvent.getX() + getScrollX(), (int) aEvent.getY());
				return false;
			}
		});
	}

	public void setAdapter(ListAdapter aAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = aAdapter;
		// aAdapter must not be null.
		adapter.registerDataSetObserver(observer);
		fillRow();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener aListener) {
		onItemClickListener = aListener;
	}

	public void ScrollToEnd() {
		// Posted rather than run at once, so the scroll happens after views added in this pass are
		// laid out.
		post(new Runnable() {
			public void run() {
				fullScroll(FOCUS_RIGHT);
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent aEvent) {
		// The detector only watches each event, so the scroll view still scrolls and dispatches as
		// usual.
		tapDetector.onTouchEvent(aEvent);
		return super.dispatchTouchEvent(aEvent);
	}

	private void fillRow() {
		// The old views are handed back for reuse, position by position.
		for (int _i = 0; _i < adapter.getCount(); _i++) {
			View _old = _i < row.getChildCount() ? row.getChildAt(_i) : null;
			View _view = adapter.getView(_i, _old, row);
			// A different view replaces the old one at the same index; a reused view stays in
			// place.
			if (_view != _old) {
				row.removeView(_old);
				row.addView(_view, _i);
			}
		}
		// Drops children past the adapter's count: with 5 children and 3 items, index 3 is removed
		// twice, which removes the old fourth and fifth views.
		while (row.getChildCount() > adapter.getCount()) {
			row.removeViewAt(adapter.getCount());
		}
	}

	private void itemTapped(int aX, int aY) {
		Rect _rect = new Rect();
		for (int _i = 0; _i < row.getChildCount(); _i++) {
			row.getChildAt(_i).getHitRect(_rect);
			// Every child is checked; with no listener set, the tap is ignored.
			if (_rect.contains(aX, aY) && onItemClickListener != null) {
				// Passes null for the AdapterView, with the tapped view, its index and the
				// adapter's id for it.
				onItemClickListener.onItemClick(null, row.getChildAt(_i), _i, adapter.getItemId(_i));
			}
		}
	}
}
