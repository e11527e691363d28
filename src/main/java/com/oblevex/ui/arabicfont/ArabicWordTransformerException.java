/*
 * Wraps the shaping failure thrown by KvArabicWordTransformer's transform.
 */
package com.oblevex.ui.arabicfont;

public class ArabicWordTransformerException extends Exception {

	public ArabicWordTransformerException(Throwable aCause) {
		super(aCause);
	}
}
