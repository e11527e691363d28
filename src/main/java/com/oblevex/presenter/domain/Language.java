/*
 * The languages items and channel titles come in, keyed by lowercase code.
 */
package com.oblevex.presenter.domain;

public enum Language {
	AR("ar"), EN("en");

	private final String code;

	private Language(String aCode) {
		code = aCode;
	}

	public String getCode() {
		return code;
	}
}
