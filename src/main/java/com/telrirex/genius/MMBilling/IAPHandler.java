package com.telrirex.genius.MMBilling;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * Receives IAPListener's messages on the main thread. Message 10000 carries the SDK's init result
 * text in obj, which is shown to the user.
 */
public class IAPHandler extends Handler {

	private Context context;

	public IAPHandler(Context context) {
		// Main looper, so the Toast can be requested from the SDK's callback thread.
		super(Looper.getMainLooper());
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 10000) {
			// obj must be a String. Other codes fall through unhandled.
			Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG).show();
		}
	}
}
