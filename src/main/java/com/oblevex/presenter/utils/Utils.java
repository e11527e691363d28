package com.oblevex.presenter.utils;

import java.util.List;

public class Utils {

	/**
	 * Joins the strings with the glue between them: ["a","b"] and "," give "a,b".
	 */
	public static String implode(List<String> aStrings, String aGlue) {
		StringBuilder _builder = new StringBuilder();
		for (String _string : aStrings) {
			// Glue goes in only once there is text, so ["","b"] gives "b".
			if (_builder.length() > 0) {
				_builder.append(aGlue);
			}
			_builder.append(_string);
		}
		return _builder.toString();
	}
}
