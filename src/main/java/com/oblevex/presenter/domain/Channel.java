/*
 * A news channel as listed by the server: its title, the link its items are fetched from, and
 * titles keyed by language code that getLocalizedTitle reads.
 */
package com.oblevex.presenter.domain;

import java.util.HashMap;
import java.util.Map;

public class Channel {

	private String title;
	private String link;
	/**
	 * Starts empty, so a channel never given localized titles answers with its plain title.
	 */
	private Map<String, String> localizedTitle = new HashMap<String, String>();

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

	public void setLocalizedTitle(Map<String, String> aLocalizedTitle) {
		localizedTitle = aLocalizedTitle;
	}

	/**
	 * Falls back to the title when the channel has no title in that language.
	 */
	public String getLocalizedTitle(Language aLanguage) {
		// Looked up by code, so EN reads the "en" entry; parseChannels stores only codes of
		// Language.
		String _title = localizedTitle.get(aLanguage.getCode());
		return _title == null ? title : _title;
	}
}
