package com.oblevex.ui.arabicfont;

import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;

/**
 * Shapes Arabic letters into their joined presentation forms for display. Text without Arabic
 * comes back unchanged.
 */
public class KvArabicWordTransformer {

	/**
	 * Shapes letters only, reading input in logical order; one instance serves every call.
	 */
	private final ArabicShaping shaping = new ArabicShaping(ArabicShaping.LETTERS_SHAPE
			| ArabicShaping.TEXT_DIRECTION_LOGICAL);

	public String transform(String aString) throws ArabicWordTransformerException {
		// Null passes through as null.
		if (aString == null) {
			return null;
		}
		try {
			return shaping.shape(aString);
		} catch (ArabicShapingException anExc) {
			throw new ArabicWordTransformerException(anExc);
		}
	}
}
