package com.oblevex.android.arr;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com.oblevex.presenter.connection.MessageHandler;

public class KvMessageHandler extends MessageHandler {

	private Context context;

	public KvMessageHandler(Context aContext) {
		context = aContext;
	}

	@Override
	public void handleMessage(Message aMessage) {
		// The message text is read from the "message" key of the Bundle, so a Message without that
		// key throws here, even for an error.
		String _message = new String(aMessage.getData().getString("message"));
		// Errors are not shown
		if (aMessage.what != ERROR) {

			// The context's application must be a MainApplication, otherwise this cast fails.
			Toast toast = Toast.makeText(context, ((MainApplication) context
					.getApplicationContext()).transformWord(_message),
					Toast.LENGTH_SHORT);
			toast.show();
		}

	}

	public void sendMessage(int resourceId) {
		super.sendMessage(context.getString(resourceId));
	}
}
