package com.oblevex.presenter.domain;

/**
 * The image size, for the screen's density, that the server is asked for.
 */
public class Profile {

	/**
	 * Sent as the profile parameter of every image URL.
	 */
	private String profile;

	public void setProfile(String aProfile) {
		profile = aProfile;
	}

	public String getProfile() {
		return profile;
	}
}
