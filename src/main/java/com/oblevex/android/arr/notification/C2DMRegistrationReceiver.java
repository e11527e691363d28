/*
 * Reports a C2DM registration id to the app's server and then subscribes that id to a channel.
 * onReceive passes on only a REGISTRATION result that carries an id. sendDataToServer builds two
 * GET URLs from the host, the package name and the id, and the second URL also carries the
 * notification channel. The subscribe request is sent only from the register request's callback,
 * so it goes out only after register answers HTTP 200. Any exception is caught and dropped, which
 * also ends the chain.
 */
package com.oblevex.android.arr.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblevex.android.arr.R;

import java.net.HttpURLConnection;
import java.net.URL;

public class C2DMRegistrationReceiver extends BroadcastReceiver {
	private static final String REGISTER = "/mobilebrowser/notifications/c2dm/register/";
	private static final String SUBSCRIBE = "/mobilebrowser/notifications/c2dm/subscribe/";

	@Override
    public void onReceive(Context aContext, Intent aIntent) {
    	String _action = aIntent.getAction();
        // An error or unregistration result carries no registration id and is not sent.
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(_action) && aIntent.getStringExtra("registration_id") != null) {
            sendDataToServer(aContext, aIntent);
        }
	}

	private void sendDataToServer(Context aContext, Intent aIntent) {
		String _url = aContext.getString(R.string.hostUrl);
        String _registrationId = aIntent.getStringExtra("registration_id");
        final String _packageName = aContext.getPackageName();
        final String _channelName = aContext.getString(R.string.notification_channel);
        // The URL has the form host + REGISTER + package + "/" + id, and the id is appended
        // without encoding.
        final String _registrationUrl = _url + REGISTER + _packageName  + "/" + _registrationId;
        final String _subscribeUrl = _url + SUBSCRIBE + _packageName + "/" + _registrationId + "/" + _channelName;
        // Nesting the subscribe call inside this callback enforces the order; the inner callback
        // does nothing.
        sendToServer(_registrationUrl, new Callback()  {
			@Override
			public void invoke() {
		        sendToServer(_subscribeUrl, new Callback()  {
					@Override
					public void invoke() {
					}
		        });
			}
		});
	}

	private void sendToServer(String aUrl, Callback aCallback) {
		HttpURLConnection _connection = null;
		try {
			URL _url = new URL(aUrl);
			_connection = (HttpURLConnection)_url.openConnection();
			// getResponseCode sends the request itself; any status other than 200 leaves the
			// callback uncalled.
			if ( _connection.getResponseCode() == HttpURLConnection.HTTP_OK ) {
				aCallback.invoke();
			}
		} catch(Exception e) {
		} finally {
			// Runs on both success and failure, so the connection is released either way.
			if(_connection != null) {
               _connection.disconnect();
            }
		}
	}
	
	interface Callback {
		void invoke();
	}
}
