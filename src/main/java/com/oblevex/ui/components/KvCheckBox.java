package com.oblevex.ui.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A check box whose text takes a colour, a size and an icon.
 */
public class KvCheckBox extends CheckBox {

	public KvCheckBox(Context aContext, AttributeSet attrs) {
		super(aContext, attrs);
	}

	/**
	 * A colour as text, such as "#ff202020".
	 */
	public void setColor(String aColor) {
		// Color.parseColor throws IllegalArgumentException on text it cannot read.
		setTextColor(Color.parseColor(aColor));
	}

	public void setSize(int aSize) {
		// Size is in scaled pixels, the default unit of setTextSize.
		setTextSize(aSize);
	}

	public void setIcon(int aResId) {
		// The icon goes to the right of the text.
		setCompoundDrawablesWithIntrinsicBounds(0, 0, aResId, 0);
	}
}
