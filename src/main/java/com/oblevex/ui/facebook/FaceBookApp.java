/*
 * Posts a link to Facebook using the token that FacebookSession restores. When that token is
 * empty, it signs in with the app id and saves the new token, so later posts skip the sign-in. A
 * short toast, passed through the Arabic shaper, then tells whether the post went through.
 */
package com.oblevex.ui.facebook;

import android.content.Context;
import android.widget.Toast;

import com.oblevex.ui.R;
import com.oblevex.ui.utils.Strings;

import facebook.FacebookService;

/**
 * Posts links to Facebook, signing in first when there is no session.
 */
public class FaceBookApp {

	private Context context;
	private String appId;

	public FaceBookApp(Context aContext, String anAppId) {
		context = aContext;
		appId = anAppId;
	}

	public void postToFacebook(String aLink) {
		String _token = FacebookSession.restore(context);
		if (Strings.isEmpty(_token)) {
			_token = FacebookService.signIn(appId);
			FacebookSession.save(context, _token);
		}
		boolean _posted = FacebookService.post(_token, aLink);
		Toast.makeText(context, Strings.transformWord(context.getString(_posted ? R.string.postedToFacebook
				: R.string.postedToFacebookFailed)), Toast.LENGTH_SHORT).show();
	}
}
