package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Stand-in for the China Mobile MM purchase SDK (a billing service, not rebuilt here). It answers
 * unpaid: an order fails, a query finds the item not bought, an unsubscribe finds nothing to end.
 * Only a test's own call to {@link #setAnswerPaid(boolean)} makes it answer paid. Every result is
 * delivered to the listener on the main thread, as the real SDK does.
 */
public class Purchase {

	public static final int INIT_OK = 100;
	public static final int QUERY_OK = 101;
	public static final int ORDER_OK = 102;
	public static final int AUTH_OK = 104;
	public static final int UNSUB_OK = 105;
	public static final int NOT_INITIALISED = 400;
	public static final int NO_APP_INFO = 401;
	public static final int NO_PAYCODE = 402;
	public static final int NOT_PAID = 403;
	public static final int NOT_ORDERED = 404;

	private static Purchase instance;
	private static boolean answerPaid;

	private final Handler main = new Handler(Looper.getMainLooper());
	private String appId;
	private String appKey;
	private boolean initialised;
	private int orders;

	public static synchronized Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	/** Test hook only: makes orders and queries answer paid (102/104, 101). */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	public static String getReason(int code) {
		switch (code) {
			case INIT_OK: return "初始化成功";
			case QUERY_OK: return "查询成功,该商品已购买";
			case ORDER_OK: return "订购成功";
			case AUTH_OK: return "鉴权成功,该商品已订购";
			case UNSUB_OK: return "退订成功";
			case NOT_INITIALISED: return "SDK未初始化";
			case NO_APP_INFO: return "未设置应用信息";
			case NO_PAYCODE: return "计费代码为空";
			case NOT_PAID: return "订购失败,未付费";
			case NOT_ORDERED: return "该商品尚未购买";
			default: return "未知错误(" + code + ")";
		}
	}

	public void setAppInfo(String appId, String appKey) throws Exception {
		if (appId == null || appId.length() == 0 || appKey == null || appKey.length() == 0) {
			throw new Exception(getReason(NO_APP_INFO));
		}
		this.appId = appId;
		this.appKey = appKey;
	}

	public void init(Context context, final OnPurchaseListener listener) {
		initialised = appId != null && appKey != null;
		final int code = initialised ? INIT_OK : NO_APP_INFO;
		main.post(new Runnable() {
			public void run() {
				listener.onInitFinish(code);
			}
		});
	}

	public void clearCache(Context context) {
	}

	public void order(Context context, String paycode, int count, OnPurchaseListener listener) {
		bill(paycode, count, ORDER_OK, listener);
	}

	public void order(Context context, String paycode, int count, String userData, boolean nextBill, OnPurchaseListener listener) {
		bill(paycode, count, nextBill ? AUTH_OK : ORDER_OK, listener);
	}

	private void bill(final String paycode, int count, int paidCode, final OnPurchaseListener listener) {
		final int code = check(paycode) != 0 ? check(paycode) : answerPaid ? paidCode : NOT_PAID;
		final HashMap<String, String> result = code == paidCode ? paid(paycode) : null;
		main.post(new Runnable() {
			public void run() {
				listener.onBillingFinish(code, result);
			}
		});
	}

	public void query(Context context, final String paycode, String userData, final OnPurchaseListener listener) {
		final int code = check(paycode) != 0 ? check(paycode) : answerPaid ? QUERY_OK : NOT_ORDERED;
		final HashMap<String, String> result = code == QUERY_OK ? paid(paycode) : new HashMap<String, String>();
		main.post(new Runnable() {
			public void run() {
				listener.onQueryFinish(code, result);
			}
		});
	}

	public void unsubscribe(Context context, String paycode, final OnPurchaseListener listener) {
		final int code = check(paycode) != 0 ? check(paycode) : answerPaid ? UNSUB_OK : NOT_ORDERED;
		main.post(new Runnable() {
			public void run() {
				listener.onUnsubscribeFinish(code);
			}
		});
	}

	private int check(String paycode) {
		if (!initialised) {
			return NOT_INITIALISED;
		}
		return paycode == null || paycode.length() == 0 ? NO_PAYCODE : 0;
	}

	private HashMap<String, String> paid(String paycode) {
		HashMap<String, String> result = new HashMap<String, String>();
		orders++;
		result.put("OrderId", appId + "-" + orders);
		result.put("Paycode", paycode);
		result.put("TradeID", Long.toHexString(System.currentTimeMillis()) + orders);
		result.put("OrderType", "0");
		return result;
	}
}
