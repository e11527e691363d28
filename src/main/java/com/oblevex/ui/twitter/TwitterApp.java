/*
 * Tweets a link using the token from TwitterSession. When that token is empty, it first signs in
 * with the consumer key and secret and saves the result, so later calls reuse it. The outcome of
 * the tweet chooses which string resource the toast shows, and that text is passed through the
 * Arabic shaper before display.
 */
package com.oblevex.ui.twitter;

import android.content.Context;
import android.widget.Toast;

import com.oblevex.ui.R;
import com.oblevex.ui.utils.Strings;

import twitter.TwitterService;

/**
 * Tweets links, signing in first when there is no session.
 */
public class TwitterApp {

	private Context context;
	private String consumerKey;
	private String consumerSecret;

	public TwitterApp(Context aContext, String aConsumerKey, String aConsumerSecret) {
		context = aContext;
		consumerKey = aConsumerKey;
		consumerSecret = aConsumerSecret;
	}

	public void postTweet(String aLink) {
		String _token = TwitterSession.restore(context);
		if (Strings.isEmpty(_token)) {
			_token = TwitterService.signIn(consumerKey, consumerSecret);
			TwitterSession.save(context, _token);
		}
		boolean _posted = TwitterService.tweet(_token, aLink);
		Toast.makeText(context, Strings.transformWord(context.getString(_posted ? R.string.postedToTwitter
				: R.string.postedToTwitterFaied)), Toast.LENGTH_SHORT).show();
	}
}
