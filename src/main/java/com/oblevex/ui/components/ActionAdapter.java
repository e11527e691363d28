package com.oblevex.ui.components;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * An ArrayAdapter that keeps the selected position and redraws its views when it changes.
 */
public class ActionAdapter<T> extends ArrayAdapter<T> {

	/**
	 * -1 means nothing is selected.
	 */
	private int selectedPosition = -1;

	public ActionAdapter(Context aContext, int aResource, List<T> aObjects) {
		super(aContext, aResource, aObjects);
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int aPosition) {
		selectedPosition = aPosition;
		// Redraws every row, so views that read the selection update.
		notifyDataSetChanged();
	}
}
