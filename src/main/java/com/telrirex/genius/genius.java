/*
 * Holds a static handler on the main looper that turns message 1 into an order on the shared
 * MMBillingManager.
 */
package com.telrirex.genius;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telrirex.genius.MMBilling.MMBillingManager;

/**
 * 游戏的主线程 handler：MMBillingManager.Billing 发来的消息在这里处理。
 */
public class genius {

	/** what = 1, obj = Integer 道具编号：向共享的计费管理器下单。 */
	public static Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// obj must be an Integer; any other type fails the cast.
			if (msg.what == 1) {
				((MMBillingManager) MMBillingManager.GetMMBillingManager()).Order((Integer) msg.obj);
			}
		}
	};
}
