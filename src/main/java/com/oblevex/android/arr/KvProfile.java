/*
 * Holds four density-specific profile strings and passes one of them to the inherited Profile
 * setter. Fill all four with the setters first, then call setProfile with a Context to choose one.
 */
package com.oblevex.android.arr;

import android.content.Context;

import com.oblevex.presenter.domain.Profile;
import com.oblevex.ui.utils.AndroidUtil;

public class KvProfile extends Profile {

	private String xhprofile;
	private String hprofile;
	private String mprofile;
	private String lprofile;

	/**
	 * Checks run from lowest density upward, so any screen that is not LDPI, MDPI or HDPI gets the
	 * XH profile. A setter left uncalled passes null.
	 */
	public void setProfile(Context aContext) {
		if (AndroidUtil.isLDPI(aContext))
			super.setProfile(lprofile);
		else if (AndroidUtil.isMDPI(aContext))
			super.setProfile(mprofile);
		else if (AndroidUtil.isHDPI(aContext))
			super.setProfile(hprofile);
		else
			super.setProfile(xhprofile);
	}

	public void setXHProfile(String aXHprofile) {
		xhprofile = aXHprofile;
	}

	public void setHProfile(String aHprofile) {
		hprofile = aHprofile;
	}

	public void setMProfile(String aMprofile) {
		mprofile = aMprofile;
	}

	public void setLProfile(String aLprofile) {
		lprofile = aLprofile;
	}
}
