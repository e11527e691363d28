/*
 * Shows a KvTextView with an icon on the right of its text, set 10 pixels from it.
 */
package com.oblevex.ui.components;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A KvTextView with an icon beside its text.
 */
public class KvIconTextView extends KvTextView {

	public KvIconTextView(Context aContext) {
		super(aContext);
	}

	public KvIconTextView(Context aContext, AttributeSet attrs) {
		super(aContext, attrs);
	}

	public void setIcon(int aResId) {
		setCompoundDrawablePadding(10);
		// The zeros leave the left, top and bottom without a drawable, and the icon keeps its own
		// intrinsic size.
		setCompoundDrawablesWithIntrinsicBounds(0, 0, aResId, 0);
	}
}
