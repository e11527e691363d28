package com.oblevex.presenter.utils;

import java.util.Collection;

public class Strings {

	/**
	 * True for null and for text that is only blanks.
	 */
	public static boolean isEmpty(String aString) {
		return aString == null || aString.trim().length() == 0;
	}

	/**
	 * Null counts as empty, as it does for strings.
	 */
	public static boolean isEmpty(Collection<?> aCollection) {
		return aCollection == null || aCollection.isEmpty();
	}
}
