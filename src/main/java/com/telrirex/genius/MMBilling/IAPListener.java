/*
 * Receives callbacks from the purchase SDK, logs and prints a readable result, and forwards each
 * billing, query and unsubscribe result to native functions in the "gamelogic" library. Billing
 * codes 102 and 104 count as success, and the OrderId, Paycode, TradeID and OrderType entries are
 * then read from the details map. Each billing report also carries the product type from
 * MMBillingManager's static field. Init results are sent as message 10000 to the IAPHandler, with
 * the reason text as obj. The download and apply hooks are empty.
 */
package com.telrirex.genius.MMBilling;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener {

	 static {
	        System.loadLibrary("gamelogic");
	 }
	private final String TAG = "IAPListener";
	private Context context;
	private IAPHandler iapHandler;
	
	public IAPListener(Context context,IAPHandler iapHandler){
		this.context = context;
		this.iapHandler = iapHandler;
	}
	
	@Override
	public void onAfterApply() {
		
	}

	@Override
	public void onAfterDownload() {
		
	}

	@Override
	public void onBeforeApply() {
		
	}

	@Override
	public void onBeforeDownload() {
		
	}

	@Override
	public void onBillingFinish(int code, HashMap details) {
		Log.d(TAG, "billing finish, status code = " + code);
		
		String result = "订购结果：订购成功";
		iapHandler.obtainMessage(10001);
		
		String tradeid = null;
		String paycode = null;
		String orderId = null;
		String ordertype = null;
		
		// Example: code 104 with details {OrderId="A1", Paycode=" "} appends ",OrderID ： A1" and
		// skips Paycode because it is blank after trim.
		if(code == 102 || code == 104) // 状态码为 102 或 104 时表示订购成功
		{			
			// With null details all four ids stay null, yet they are still passed to
			// BillingFinish.
			if(details != null)
			{			
				String leftday = (String)details.get("LeftDay");
				if(leftday != null && leftday.trim().length() != 0){
					result += (",剩余时间 ： "+leftday);					 
				}
				
				orderId = (String)details.get("OrderId");
				if(orderId != null && orderId.trim().length() != 0){
					result += (",OrderID ： "+orderId);					
				}
			
				paycode = (String)details.get("Paycode"); // 商品计费代码
				if(paycode != null && paycode.trim().length() != 0){
					result += (",Paycode:"+paycode);
				}
				
				tradeid = (String)details.get("TradeID"); // 订单流水号
				if(tradeid != null && tradeid.trim().length() != 0){
					result += (",tradeID:"+tradeid);
				}

				ordertype = (String)details.get("OrderType");
				if(ordertype != null && ordertype.trim().length() != 0 ){
					result += (",ORDERTYPE:"+ordertype);
				}
				
			}
			
		}else // 如果状态码为其他（失败）
		{
			// On failure the ids stay null and the message becomes the SDK's reason text for the
			// code.
			result = "订购结果："+Purchase.getReason(code);
		}
		
		System.out.println(result);
		
		// This is the type stored by the latest MMBillingManager.Order or BillingNext call, not a
		// value from this callback. Two overlapping orders both report the last one.
		int productType = MMBillingManager.GetProductType();
		
		// Null strings reach the native side for every field that is missing or blank, and for all
		// fields on failure.
		IAPListener.BillingFinish(code, orderId, paycode, tradeid, ordertype ,productType);
	}

	@Override
	public void onInitFinish(int code) //sdk初始化完成 这里获取到sdk初始化的状态码
	{
		Log.d(TAG, "Init finish, status code = " + code);
		
		// This callback alone sends a message to the handler; obtainMessage binds it to
		// iapHandler, so sendToTarget delivers it there.
		Message message = iapHandler.obtainMessage(10000); // 设置一个初始化完成的消息
		String msg = "初始化结果："+Purchase.getReason(code);
		message.obj = msg; // 把初始化结果放入消息
		
		message.sendToTarget(); // 把该消息放入handler的消息队列中
	}

	@Override
	public void onQueryFinish(int code, HashMap details) {
		
		Log.d(TAG, "license finish, status code = " + code);
		
		iapHandler.obtainMessage(10002);
		
		String result = "查询成功,该商品已购买";
		// Only 101 means already purchased; any other code replaces the text with
		// Purchase.getReason.
		if(code != 101) // 当返回值为101的时候，表示该商品已经购买
		{
			result = "查询结果："+Purchase.getReason(code);
		}else
		{
			// 剩余时间 
			String leftday = (String)details.get("LeftDay"); 
			if(leftday != null && leftday.trim().length() != 0){
				result += (",剩余时间 ： "+leftday);					 
			} 
			// 订单号
			String orderId = (String)details.get("OrderId");
			if(orderId != null && orderId.trim().length() != 0){
				result += (",OrderID ： "+orderId);					
			} 
			// 商品计费代码
			String paycode = (String)details.get("Paycode");
			if(paycode != null && paycode.trim().length() != 0){
				result += (",Paycode:"+paycode);					
			} 
		}	
		System.out.println(result);
		
		// The details map goes to native code unchanged and may be null.
		IAPListener.QueryFinish(code, details);
	}
	
	@Override
	public void onUnsubscribeFinish(int code) {
		
		String result = "退订结果："+Purchase.getReason(code);
		System.out.println(result);
		
		IAPListener.UnsubscribeFinish(code);
	}
	
	/**
	 * These names and signatures must match functions exported by the gamelogic library.
	 */
	public static native void UnsubscribeFinish(int code);
	public static native void QueryFinish(int code,HashMap details);
	public static native void BillingFinish(int code,String orderID,String paycode,String tradeID,String orderType ,int productType);
}
