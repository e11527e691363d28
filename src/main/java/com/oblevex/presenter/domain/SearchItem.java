/*
 * Holds the user's query text, which searchItems URL-encodes into the search URL.
 */
package com.oblevex.presenter.domain;

public class SearchItem {

	private String query;

	public SearchItem(String aQuery) {
		query = aQuery;
	}

	public String getQuery() {
		return query;
	}
}
