/*
 * A footer view that inflates its layout into itself and shows an item number in one text view.
 */
package com.oblevex.android.arr.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.oblevex.android.arr.R;
import com.oblevex.ui.components.KvTextView;

public class DetailedItemFooter extends LinearLayout{
	private KvTextView itemNumber;

	public DetailedItemFooter(Context aContext, AttributeSet attrs) {
		super(aContext, attrs);
		// The layout is attached to this view during inflation, which lets findViewById find the
		// number view on the next line.
		LayoutInflater.from(aContext).inflate(R.layout.detailed_item_footer, this, true);
		itemNumber = (KvTextView)findViewById(R.id.detailed_item_number);
	}

	public void setItemNumber(String aItemNumber) {
		itemNumber.setText(aItemNumber);
	}
}
