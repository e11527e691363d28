/*
 * Stand-in for Twitter, a sign-in service that is not rebuilt here (no network): signing in
 * with the app's consumer key and secret gives a token, and a tweet sent with a token it gave
 * succeeds and is kept.
 */
package twitter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class TwitterService {

	private static final Set<String> TOKENS = new HashSet<String>();
	private static final List<String> TWEETS = new ArrayList<String>();

	/**
	 * Null for an app without both key and secret.
	 */
	public static synchronized String signIn(String aConsumerKey, String aConsumerSecret) {
		if (aConsumerKey == null || aConsumerKey.isEmpty() || aConsumerSecret == null
				|| aConsumerSecret.isEmpty()) {
			return null;
		}
		String _token = aConsumerKey + ":" + UUID.randomUUID();
		TOKENS.add(_token);
		return _token;
	}

	public static synchronized boolean tweet(String aToken, String aText) {
		if (!TOKENS.contains(aToken)) {
			return false;
		}
		TWEETS.add(aText);
		return true;
	}

	public static synchronized List<String> getTweets() {
		return new ArrayList<String>(TWEETS);
	}
}
