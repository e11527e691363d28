/*
 * An Item plus the fields of its detail page, each set once by parseDetailedItem in AdapterImpl.
 */
package com.oblevex.presenter.domain;

/**
 * An article with its by-line, bodies, concepts and video.
 */
public class DetailedItem extends Item {

	private String byLine;
	/**
	 * Stays null when the detail JSON had no "bodies" array.
	 */
	private Bodies bodies;
	/**
	 * Starts as an empty list; parseDetailedItem always replaces it with a list, empty when the
	 * JSON has no concepts.
	 */
	private ItemConcepts concepts = new ItemConcepts();
	private VideoResource videoResource;

	public String getByLine() {
		return byLine;
	}

	public void setByLine(String aByLine) {
		byLine = aByLine;
	}

	public Bodies getBodies() {
		return bodies;
	}

	public void setBodies(Bodies aBodies) {
		bodies = aBodies;
	}

	public ItemConcepts getConcepts() {
		return concepts;
	}

	public void setConcepts(ItemConcepts aConcepts) {
		concepts = aConcepts;
	}

	public VideoResource getVideoResource() {
		return videoResource;
	}

	public void setVideoResource(VideoResource aVideoResource) {
		videoResource = aVideoResource;
	}
}
