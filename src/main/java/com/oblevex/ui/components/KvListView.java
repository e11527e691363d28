/*
 * Pairs a ListView with a loading indicator and a message text inflated from one layout, and
 * toggles between them. setAdapter hides the loader and the message, and setMessage hides the
 * loader and shows the given text. The list's own visibility changes only through showListView.
 */
package com.oblevex.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.oblevex.ui.R;

public class KvListView extends LinearLayout {

	private Context context;
	private ListView listView;
	private KvTextView message;
	private View loader;

	public KvListView(Context aContext, AttributeSet attrs) {
		super(aContext, attrs);
		context = aContext;
		LayoutInflater.from(context).inflate(R.layout.custom_listview_layout, this,
				true);
		loader = findViewById(R.id.loader);
		listView = (ListView) findViewById(R.id.custom_listview);
		message = (KvTextView) findViewById(R.id.list_message_content);
	}

	public void showLoader(boolean aIsVisible) {
		loader.setVisibility(aIsVisible ? View.VISIBLE : View.GONE);
	}

	public void setAdapter(ListAdapter aListAdapter) {
		showLoader(false);
		message.setVisibility(GONE);
		listView.setAdapter(aListAdapter);
	}

	/**
	 * Returns the message view so the caller can style it further; the text goes through
	 * KvTextView.setText and its word transform.
	 */
	public KvTextView setMessage(String aMessage) {
		showLoader(false);
		message.setVisibility(VISIBLE);
		message.setText(aMessage);
		return message;
	}

	public KvTextView setMessage(int aResId) {
		return setMessage(context.getString(aResId));
	}

	public void showListView(boolean aVisible) {
		listView.setVisibility(aVisible ? View.VISIBLE : View.GONE);
	}

	public int getListChildCount() {
		return listView.getChildCount();
	}

	public View getListChildAt(int aIndex) {
		return listView.getChildAt(aIndex);
	}
}
