package com.oblevex.presenter.connection;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Carries texts to the user on the thread that created it. The text travels under "message" in
 * the Message's data; messages are sent with what MESSAGE, errors with what ERROR, which is not
 * shown.
 */
public class MessageHandler extends Handler {

	/**
	 * Receivers tell the two kinds apart by what.
	 */
	public static final int ERROR = 0;
	public static final int MESSAGE = 1;

	public void sendMessage(String aMessage) {
		send(MESSAGE, aMessage);
	}

	public void sendError(String anError) {
		send(ERROR, anError);
	}

	private void send(int aWhat, String aText) {
		Message _message = obtainMessage(aWhat);
		Bundle _data = new Bundle();
		_data.putString("message", aText);
		_message.setData(_data);
		// Goes to the end of this handler's queue, after messages already waiting.
		sendMessage(_message);
	}
}
