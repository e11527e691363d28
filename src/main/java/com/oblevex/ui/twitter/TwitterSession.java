/*
 * Saves, reads and clears the Twitter token in its own private preferences file, so clear leaves
 * other files alone. restore returns empty text when no token was saved.
 */
package com.oblevex.ui.twitter;

import android.content.Context;

import com.oblevex.ui.utils.PreferenceTool;

/**
 * The Twitter sign-in token, kept in the app's preferences until cleared.
 */
public class TwitterSession {

	private static final String NAME = "twitter_session";
	private static final String TOKEN = "token";

	public static void save(Context aContext, String aToken) {
		new PreferenceTool(aContext, NAME).putString(TOKEN, aToken);
	}

	public static String restore(Context aContext) {
		return new PreferenceTool(aContext, NAME).getString(TOKEN);
	}

	public static void clear(Context aContext) {
		new PreferenceTool(aContext, NAME).clearAll();
	}
}
