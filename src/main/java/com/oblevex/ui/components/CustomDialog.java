/*
 * Builds list-style AlertDialogs with an optional custom title view and, by default, a cancel
 * button whose label goes through Strings.transformWord. Callers set it up through a constructor
 * and one of the setItems overloads, then call showDialog. The Item overloads all end in the
 * four-argument version, which fills in left alignment and black text when these are not given.
 * Rows are described by the nested Item, which pairs a title with an optional drawable resource
 * id.
 */
package com.oblevex.ui.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.oblevex.ui.R;
import com.oblevex.ui.utils.Strings;

import java.util.ArrayList;

public class CustomDialog extends AlertDialog.Builder {

	private Context context;

	public CustomDialog(Context aContext) {
		this(aContext, null);
	}

	public CustomDialog(Context aContext, View aTitle) {
		this(aContext, aTitle, true);
	}

	public CustomDialog(Context aContext, View aTitle,
			boolean aShowNegativeButton) {
		super(aContext);
		context = aContext;
		if (aTitle != null) {
			setCustomTitle(aTitle);
		}
		// The negative button gets a null listener, so pressing it only closes the dialog through
		// the default AlertDialog behaviour.
		if (aShowNegativeButton) {
			setNegativeButton(Strings.transformWord(context.getString(R.string.cancel)),
					null);
		}
	}

	public void showDialog() {
		create();
		show();
	}

	public void setItems(DialogInterface.OnClickListener aOnClickListener,
			CharSequence[] aItems) {
		setItems(aItems, aOnClickListener);
	}

	public void setItems(DialogInterface.OnClickListener aOnClickListener,
			final ArrayList<Item> aItems) {
		setItems(aOnClickListener, aItems, false);
	}

	public void setItems(DialogInterface.OnClickListener aOnClickListener,
			final ArrayList<Item> aItems, boolean aIsRight) {
		setItems(aOnClickListener, aItems, aIsRight, "#000000");
	}

	/**
	 * Color.parseColor runs inside getView, so a malformed aColor throws IllegalArgumentException
	 * when a row is first drawn, not when this method is called.
	 */
	public void setItems(DialogInterface.OnClickListener aOnClickListener,
			final ArrayList<Item> aItems, final boolean aIsRight, final String aColor) {
		ArrayAdapter<Item> adapter = new ArrayAdapter<Item>(context, android.R.layout.select_dialog_item, aItems) {
            @Override public View getView(int position, View convertView, ViewGroup parent) {
            	// Each call builds a new KvIconTextView, so a row always shows exactly what aItems
            	// holds at that position.
            	KvIconTextView _textView = new KvIconTextView(context);
            	_textView.setPadding(10, 10, 10, 10);
            	_textView.setText(aItems.get(position).getTitle());
            	_textView.setTextColor(Color.parseColor(aColor));
                _textView.setTextSize(18);
                _textView.setTextDirection(aIsRight);
                if(aItems.get(position).hadIcon()){
                	_textView.setIcon(aItems.get(position).getIcon());
                }
                return _textView;
            }
		};
		setAdapter(adapter, aOnClickListener);
	}

	public static class Item {

		private String text;
		private int icon;

		public Item(String aText) {
			this(aText, 0);
		}

		public Item(String aText, int aIcon) {
			text = aText;
			icon = aIcon;
		}

		public String getTitle() {
			return text;
		}

		public int getIcon() {
			return icon;
		}

		/**
		 * Zero means no icon, which is what the one-argument constructor stores; any nonzero id
		 * counts as an icon.
		 */
		public boolean hadIcon() {
			return icon != 0;
		}
	}
}
