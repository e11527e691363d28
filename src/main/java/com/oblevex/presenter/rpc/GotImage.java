package com.oblevex.presenter.rpc;

import android.graphics.Bitmap;

/**
 * Callback for one image request made through ImageFactory.
 */
public interface GotImage {

	/** Null when there is no image. */
	void got(Bitmap aBitmap);
}
