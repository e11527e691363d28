/*
 * Turns each connectivity broadcast into a call on the registered Connection: Connected when the
 * active network reports connected, and NotConnected otherwise, including when there is no active
 * network at all.
 */
package com.oblevex.ui.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * On each connectivity change, asks ConnectivityManager and tells the Connection it was given.
 */
public class ConnectionReceiver extends BroadcastReceiver {

	public interface Connection {
		void Connected();

		void NotConnected();
	}

	private Connection connection;

	public void setConnection(Connection aConnection) {
		connection = aConnection;
	}

	@Override
	public void onReceive(Context aContext, Intent aIntent) {
		NetworkInfo _network = ((ConnectivityManager) aContext
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Without a registered Connection the broadcast is ignored, although the network lookup
		// above has already run.
		if (connection == null) {
			return;
		}
		if (_network != null && _network.isConnected()) {
			connection.Connected();
		} else {
			connection.NotConnected();
		}
	}
}
