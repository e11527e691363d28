/*
 * A list entry read from the server or a saved file, with id, link, title, language, date and a
 * kind string. isTextItem and isVideoItem compare that string with TEXT and VIDEO.
 */
package com.oblevex.presenter.domain;

import java.util.Date;

/**
 * An article of a list. Its kind is text, picture or video.
 */
public class Item {

	public static final String TEXT = "text";
	public static final String VIDEO = "video";

	/**
	 * Zero when the JSON had no id, and AdapterImpl then loads the detail by link.
	 */
	private long id;
	private String link;
	private String title;
	private Language language;
	private Date publicationDate;
	/**
	 * Any other string, such as a picture kind, makes both kind checks false.
	 */
	private String kind;

	public long getId() {
		return id;
	}

	public void setId(long aId) {
		id = aId;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String aLink) {
		link = aLink;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String aTitle) {
		title = aTitle;
	}

	public Language getLanguage() {
		return language;
	}

	public void setLanguage(Language aLanguage) {
		language = aLanguage;
	}

	public Date getPublicationDate() {
		return publicationDate;
	}

	public void setPublicationDate(Date aPublicationDate) {
		publicationDate = aPublicationDate;
	}

	public void setKind(String aKind) {
		kind = aKind;
	}

	public boolean isTextItem() {
		return TEXT.equals(kind);
	}

	public boolean isVideoItem() {
		return VIDEO.equals(kind);
	}
}
