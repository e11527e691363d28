/*
 * The video URL of a detailed item. hadVideo is false when the URL is null or only blanks.
 */
package com.oblevex.presenter.domain;

import com.oblevex.presenter.utils.Strings;

public class VideoResource {

	private String videoUrl;

	public VideoResource(String aVideoUrl) {
		videoUrl = aVideoUrl;
	}

	public boolean hadVideo() {
		return !Strings.isEmpty(videoUrl);
	}

	public String getVideoUrl() {
		return videoUrl;
	}
}
