package com.oblevex.ui.components.dragdroplist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A list whose rows can be dragged to a new place: a press that moves further than a touch slop
 * drags its row, and the release drops it on the row beneath. Taps still reach the rows.
 */
public class DragDropList extends ListView {

	private int dragFrom = INVALID_POSITION;
	private int downY;
	private boolean dragging;

	public DragDropList(Context aContext, AttributeSet attrs) {
		super(aContext, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent aEvent) {
		int _y = (int) aEvent.getY();
		switch (aEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// INVALID_POSITION when the press is not on a row; such a press never drags.
			dragFrom = pointToPosition((int) aEvent.getX(), _y);
			downY = _y;
			dragging = false;
			break;
		// Past the touch slop, measured vertically only, the press becomes a drag.
		case MotionEvent.ACTION_MOVE:
			if (!dragging && dragFrom != INVALID_POSITION
					&& Math.abs(_y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				dragging = true;
				// The rows stop tracking the press, so no tap fires under the drag.
				MotionEvent _cancel = MotionEvent.obtain(aEvent);
				_cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(_cancel);
				_cancel.recycle();
			}
			if (dragging) {
				// Moves during a drag are consumed, so the list does not scroll.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				// The adapter must be a DragDropAdapter, or the cast below fails.
				int _to = pointToPosition((int) aEvent.getX(), _y);
				if (_to == INVALID_POSITION) {
					// Released above the list lands first; released anywhere else off a row lands
					// last.
					_to = _y < 0 ? 0 : getCount() - 1;
				}
				((DragDropAdapter<?>) getAdapter()).onDrop(dragFrom, _to);
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(aEvent);
	}
}
