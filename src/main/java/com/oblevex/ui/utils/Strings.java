package com.oblevex.ui.utils;

import com.oblevex.ui.arabicfont.ArabicWordTransformerException;
import com.oblevex.ui.arabicfont.KvArabicWordTransformer;

/**
 * The presenter's string checks, and the Arabic shaping of the library's own texts.
 */
public class Strings extends com.oblevex.presenter.utils.Strings {

	/**
	 * One shared transformer for all callers.
	 */
	private static final KvArabicWordTransformer TRANSFORMER = new KvArabicWordTransformer();

	/**
	 * If the transform fails, the text comes back unchanged.
	 */
	public static String transformWord(String aString) {
		try {
			// Null passes through as null.
			return TRANSFORMER.transform(aString);
		} catch (ArabicWordTransformerException anExc) {
			return aString;
		}
	}
}
