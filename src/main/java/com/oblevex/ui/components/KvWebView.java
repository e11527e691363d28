/*
 * Loads an HTML page into the web view as UTF-8 text/html, either from a raw resource read into
 * text or from a given string.
 */
package com.oblevex.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.oblevex.ui.utils.AndroidUtil;

/**
 * A web view that shows pages kept as raw resources.
 */
public class KvWebView extends WebView {

	public KvWebView(Context aContext, AttributeSet attrs) {
		super(aContext, attrs);
	}

	public void loadData(int aRawResId) {
		// With a null base URL, relative links in the page have nothing to resolve against; a
		// resource that cannot be read loads as an empty page.
		loadDataWithBaseURL(null, AndroidUtil.readTextFromResource(getContext(), aRawResId));
	}

	public void loadDataWithBaseURL(String aBaseUrl, String aPage) {
		loadDataWithBaseURL(aBaseUrl, aPage, "text/html", "utf-8", null);
	}
}
