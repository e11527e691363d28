/*
 * Wraps a GridView in an inflated layout together with a loading indicator and a message text, and
 * switches between them. setAdapter hides the loader and the message, while setMessage hides the
 * loader and shows the message. The grid's own visibility changes only through showGridView. Most
 * other methods pass straight through to the inner GridView, and select uses a caller-supplied
 * Matcher to check and scroll to the first matching item.
 */
package com.oblevex.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.oblevex.ui.R;

public class KvGridView extends LinearLayout {

	/**
	 * Tests one adapter item at a time for select; the object passed is whatever the adapter's
	 * getItem returns.
	 */
	public static interface Matcher {

		boolean matches(Object anObject);
	}

	private Context context;
	private GridView gridview;
	private KvTextView message;
	private View loader;

	public KvGridView(Context aContext, AttributeSet attrs) {
		super(aContext, attrs);
		context = aContext;
		LayoutInflater.from(context).inflate(R.layout.custom_gridview_layout, this,
				true);
		loader = findViewById(R.id.loader);
		gridview = (GridView) findViewById(R.id.custom_gridview);
		message = (KvTextView) findViewById(R.id.grid_message_content);
	}
	
	/**
	 * Negative spacing removes the gap between cells, so each cell overlaps its neighbour by one
	 * pixel.
	 */
	public void showGridLines () {
		gridview.setHorizontalSpacing(-1);
		gridview.setVerticalSpacing(-1);
	}

	public void showLoader(boolean aIsVisible) {
		loader.setVisibility(aIsVisible ? View.VISIBLE : View.GONE);
	}

	public void setAdapter(ListAdapter aListAdapter) {
		showLoader(false);
		message.setVisibility(GONE);
		gridview.setAdapter(aListAdapter);
	}

	public void setTextFilterEnabled(boolean anEnabled) {
		gridview.setTextFilterEnabled(anEnabled);
	}

	public void setSelector(int aResID) {
		gridview.setSelector(aResID);
	}

	public int getCheckedItemPosition() {
		return gridview.getCheckedItemPosition();
	}

	/**
	 * An adapter must be set first, since getAdapter() is read without a null check. The scan
	 * stops at the first match, so with items A, B, B and a matcher for B, only position 1 is
	 * checked.
	 */
	public void select(Matcher aMatcher) {
		int _i;
		for (_i = 0; _i < gridview.getAdapter().getCount(); _i++) {
			if (aMatcher.matches(gridview.getAdapter().getItem(_i))) {
				setItemChecked(_i, true);
				final int _index = _i;
				// The scroll runs 500 ms later on the grid's message queue, after the check is
				// applied; setSelection moves the view and does not change the checked item.
				gridview.postDelayed( new Runnable() {
					public void run() {
						gridview.setSelection(_index);  
					}
				},500);
				break;
			}
		}
	}

	public void setItemChecked(int aPosition, boolean aChecked) {
		gridview.setItemChecked(aPosition, aChecked);
	}

	public KvTextView setMessage(String aMessage) {
		showLoader(false);
		message.setVisibility(VISIBLE);
		message.setText(aMessage);
		return message;
	}

	public KvTextView setMessage(int aResId) {
		return setMessage(context.getString(aResId));
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener aOnItemClickListener) {
		gridview.setOnItemClickListener(aOnItemClickListener);
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener anItemLongClickListener) {
		gridview.setOnItemLongClickListener(anItemLongClickListener);
	}

	public void setOnItemSelectedListener( AdapterView.OnItemSelectedListener aOnItemSelectedListener) {
		gridview.setOnItemSelectedListener(aOnItemSelectedListener);
	}

	public int getListChildCount() {
		return gridview.getChildCount();
	}

	public View getListChildAt(int aIndex) {
		return gridview.getChildAt(aIndex);
	}
	
	public void setNumColumns (int aNumColumns) {
		gridview.setNumColumns(aNumColumns);
	}
	
	public void setColumnWidth (int aColumnWidth) {
		gridview.setColumnWidth(aColumnWidth);
	}
	
	public void showGridView (boolean aVisible) {
		gridview.setVisibility(aVisible ? View.VISIBLE : View.GONE);
	}
}
