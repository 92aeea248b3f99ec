/*
 * Lazily created singleton that wraps the purchase SDK for the game. Init must run first: it maps
 * product types 0–2 to pay codes, creates the handler and IAPListener, sets app info, initializes
 * the SDK and clears its cache. Until then m_purchase and m_context are null and every SDK call
 * throws NullPointerException. Order and BillingNext store the product type in a static field that
 * IAPListener reads when billing finishes. Billing defers to genius.handler instead of calling the
 * SDK.
 */
package com.telrirex.genius.MMBilling;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.util.Log;

import com.telrirex.genius.genius;

import java.util.HashMap;
import java.util.Map;

import mm.purchasesdk.Purchase;

public class MMBillingManager {
	private static final String APPID = "YOUR_APP_ID"; //应用的ID
	private static final String APPKEY = "YOUR_APP_KEY"; //应用的Key
	private static final String ConfigFile = "MMBillingConfig"; //应用的配置文件
	private static final int PRODUCT_NUM = 1; //道具的数量
	/**
	 * The value is shared by all callers and overwritten by each order, and it is read back when
	 * billing finishes.
	 */
	private static int mProductType;
	public static int GetProductType(){return mProductType;}
	
	public Purchase m_purchase = null;
	private int mProductNum = PRODUCT_NUM;
	private Map<Integer, String> PayCodeMap = new HashMap<Integer, String>();
	
	private Context m_context = null; //游戏的上下文
	private IAPListener mListener; // 处理订购，退订，鉴权的返回值
	
	public static MMBillingManager sharedManager;
	/**
	 * Created on first call; callers receive an Object and must cast it.
	 */
	public static Object GetMMBillingManager() //得到单例，单例模式
	{
		if (sharedManager == null) {
			sharedManager = new MMBillingManager();
		}
		return sharedManager;
	}
	
	public void Init(Context context) //移动计费初始化函数
	{
		// Only types 0, 1 and 2 have codes; any other type looks up null.
		PayCodeMap.put(0,"YOUR_PAYCODE_01"); //计费点标识
		PayCodeMap.put(1,"YOUR_PAYCODE_02");
		PayCodeMap.put(2,"YOUR_PAYCODE_03");
		
		m_context = context;
		
		IAPHandler iapHandler = new IAPHandler(m_context);
		
		mListener = new IAPListener(m_context, iapHandler); // 处理订购，退订，鉴权的返回值
		m_purchase = Purchase.getInstance(); // 获取SDK实例

		  //设置应用的 APPID 和 APPKEY 
	    try {
	    	// A setAppInfo failure is only printed and init is still tried, but an init failure
	    	// returns before Clean runs.
	    	m_purchase.setAppInfo(APPID, APPKEY);
	    } catch (Exception e1) {
	    	e1.printStackTrace();
	    }

	    try {
	    	m_purchase.init(m_context, mListener);
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	return;
	    }
    
	    Clean(); //清除SDK的cache
	}
	
	
	public void BillingNext(int producttype) //计费函数，参数为道具编号
	{
		// Set before order() so that onBillingFinish can report it.
		mProductType = producttype;
		m_purchase.order(m_context, readProductPayCode(producttype), mProductNum, null,true,mListener);
	}
	
	public void Order(int producttype) //计费函数，参数为道具编号
	{
		mProductType = producttype;
		m_purchase.order(m_context, readProductPayCode(producttype), mProductNum, mListener);
		Log.d("Bill", "Billing Send Msg");
	}
	
	public void Billing(int producttype) //计费函数，参数为道具编号
	{
		// 交给 genius 的 handler 处理
		Message msg = new Message();
		// what=1 with the product type boxed as an Integer in obj; the order starts only when
		// genius.handler processes it.
		msg.what = 1;
		msg.obj = producttype;
		genius.handler.sendMessage(msg);
	}
	
	public void Query(int producttype) //查询 参数为道具编号
	{
		m_purchase.query(m_context, readProductPayCode(producttype), null, mListener);
	}
	
	public void Clean() //清除SDK缓存
	{
		m_purchase.clearCache(m_context);
	}
	
	public void Unsub(int producttype) //退订 参数为道具编号
	{
		m_purchase.unsubscribe(m_context, readProductPayCode(producttype), mListener); 
	}
	
	/**
	 * Stores the code in the private "MMBillingConfig" preferences under the decimal type, e.g.
	 * type 2 under key "2"; commit() writes synchronously.
	 */
	private void saveProductPayCode(int productType,String payCode){
		//共享资料     参数1： 名字     参数2： 私有的（本应用）
		SharedPreferences settings = m_context.getSharedPreferences(ConfigFile, Context.MODE_PRIVATE);
		SharedPreferences.Editor sharedata = settings.edit();
		
		sharedata.putString(Integer.toString(productType), payCode);
		sharedata.commit();
	}
	
	/**
	 * Reads only the in-memory map, never the preferences, so an unmapped type such as 5 yields
	 * null.
	 */
	private String readProductPayCode(int productType)  //根据道具编号查找计费代码，不存在时返回空
    { 
		return PayCodeMap.get(productType);
    }
}
