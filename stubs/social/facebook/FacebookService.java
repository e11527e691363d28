/*
 * Stand-in for Facebook, a sign-in service that is not rebuilt here (no network): signing in
 * with an app id gives a token, and a post made with a token it gave succeeds and is kept.
 */
package facebook;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class FacebookService {

	private static final Set<String> TOKENS = new HashSet<String>();
	private static final List<String> POSTS = new ArrayList<String>();

	/**
	 * Null for an app without an id.
	 */
	public static synchronized String signIn(String anAppId) {
		if (anAppId == null || anAppId.isEmpty()) {
			return null;
		}
		String _token = anAppId + ":" + UUID.randomUUID();
		TOKENS.add(_token);
		return _token;
	}

	public static synchronized boolean post(String aToken, String aLink) {
		if (!TOKENS.contains(aToken)) {
			return false;
		}
		POSTS.add(aLink);
		return true;
	}

	public static synchronized List<String> getPosts() {
		return new ArrayList<String>(POSTS);
	}
}
