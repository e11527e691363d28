package com.oblevex.presenter.domain;

/**
 * A tag of an article; its link lists the items that carry it.
 */
public class ItemConcept {

	private String title;
	/**
	 * Opened as a URL on its own, so it must be absolute.
	 */
	private String link;

	public String getTitle() {
		return title;
	}

	public void setTitle(String aTitle) {
		title = aTitle;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String aLink) {
		link = aLink;
	}
}
