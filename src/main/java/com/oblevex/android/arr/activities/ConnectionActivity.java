/*
 * Base for activities that react to network changes. It takes the application's shared
 * ConnectionReceiver and gives it a callback object that turns connected and not-connected reports
 * into one call of onConnection or onNotConnected per change of state. Subclasses must call this
 * onCreate overload before onResume runs, because onResume registers the callback created here.
 */
package com.oblevex.android.arr.activities;

import android.content.IntentFilter;
import android.os.Bundle;

import com.oblevex.android.arr.R;
import com.oblevex.ui.utils.ConnectionReceiver;

public abstract class ConnectionActivity extends BaseActivity {	
	
	private ConnectionReceiver connectionReceiver;
	
	private ConnectionReceiver.Connection connection;
	
	/**
	 * Starts as UNKNOWN, so the first report of either kind always triggers its hook. isConnected
	 * stays false until a connected report arrives.
	 */
	private ConnectionStatus connectionStatus=ConnectionStatus.UNKNOWN;
	
	private static enum ConnectionStatus{
		CONNECTED,
		NOT_CONNECTED,
		UNKNOWN
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState,final int aLayout) {
		super.onCreate(savedInstanceState,aLayout);
		connectionReceiver = getMainApplication().getConnectionReceiver();
		connection = new ConnectionReceiver.Connection() {
			@Override
			public void Connected() {
				// Repeated reports of the same state are dropped; for example, a second connected
				// broadcast while already connected does not reload content.
				if(!ConnectionStatus.CONNECTED.equals(connectionStatus)){
					connectionStatus=ConnectionStatus.CONNECTED;
					onConnection();
				}
			}
			@Override
			public void NotConnected() {
				if(!ConnectionStatus.NOT_CONNECTED.equals(connectionStatus)){
					connectionStatus=ConnectionStatus.NOT_CONNECTED;
					onNotConnected();
					getMessageHandler().sendMessage(R.string.noInternet);
				}
			}
		};
	}

	public boolean isConnected(){
		return ConnectionStatus.CONNECTED.equals(connectionStatus);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered in onResume and unregistered in onPause, so only the visible activity
		// receives connectivity changes. The receiver is shared, so it is pointed back at this
		// activity first.
		connectionReceiver.setConnection(connection);
		registerReceiver(connectionReceiver, new IntentFilter(
				"android.net.conn.CONNECTIVITY_CHANGE"));
	}
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(connectionReceiver);
	}
	
	protected abstract void onConnection();
	
	protected abstract void onNotConnected();
	
}
