/*
 * Accumulates fields from successive server replies in one Serializable object. update copies only
 * the keys a reply contains and keeps earlier values for the rest, so data from an earlier call
 * stays available to later screens through the getters.
 */
package cn.alrovan.pppayment;

import java.io.Serializable;

import org.json.JSONObject;

/** 支付服务器的应答报文，各次应答的内容累积在同一对象中 */
class ResponseMessage implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Every field starts non-null, so before any reply the getters return "" (or "0" for
	 * maskPhoneFlag) and callers can safely call equals on them.
	 */
	private String profileCellPhone = ""; // 用户资料中的手机号
	private String cellPhone = ""; // 银行预留手机号
	private String messageReceiver = ""; // 短信验证码的接收方
	private String maskPhoneFlag = "0"; // 1：提示时隐去手机号中间四位
	private String cardIndex = ""; // 银行卡索引
	private String payType = ""; // 支付方式
	private String amount = ""; // 金额（元）
	/**
	 * BankcardPayAct shows the card checks only when this is exactly "1".
	 */
	private String cardCheckFlag = ""; // 1：需要验证安全码和有效期

	/** 取应答中带有的项 */
	void update(JSONObject reply)
	{
		// The fallback is the current value, so a reply that carries only amount changes amount
		// and nothing else.
		profileCellPhone = reply.optString("profileCellPhone", profileCellPhone);
		cellPhone = reply.optString("cellPhone", cellPhone);
		messageReceiver = reply.optString("messageReceiver", messageReceiver);
		maskPhoneFlag = reply.optString("maskPhoneFlag", maskPhoneFlag);
		cardIndex = reply.optString("cardIndex", cardIndex);
		payType = reply.optString("payType", payType);
		amount = reply.optString("amount", amount);
		cardCheckFlag = reply.optString("cardCheckFlag", cardCheckFlag);
	}

	String getProfileCellPhone()
	{
		return profileCellPhone;
	}

	String getCellPhone()
	{
		return cellPhone;
	}

	String getMessageReceiver()
	{
		return messageReceiver;
	}

	String getMaskPhoneFlag()
	{
		return maskPhoneFlag;
	}

	String getCardIndex()
	{
		return cardIndex;
	}

	String getPayType()
	{
		return payType;
	}

	String getAmount()
	{
		return amount;
	}

	String getCardCheckFlag()
	{
		return cardCheckFlag;
	}
}
