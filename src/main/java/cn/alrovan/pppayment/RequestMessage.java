/*
 * Serializable bag of request fields that a screen fills through setters. PaymentClient turns it
 * into form parameters with toParams. Null fields are left out of the form, so one instance can be
 * reused across calls while only the function code and newly known fields change. Being
 * Serializable lets it travel in intent extras.
 */
package cn.alrovan.pppayment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import android.util.Base64;

/** 发往支付服务器的请求报文 */
class RequestMessage implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String functionCode; // 功能码
	private String cardNumber; // 银行卡号
	private String idNumber; // 身份证号
	private String realName; // 持卡人姓名
	private String phoneNumber; // 手机号
	private String smsCode; // 短信验证码
	/**
	 * Kept as raw RSA output; toParams turns it into Base64 text.
	 */
	private byte[] payPassword; // 加密后的支付密码
	private String freePwdFlag; // 小额免密：1勾选，0未勾选
	private String cardCheck2; // 加密后的有效期
	private String cardCheck3; // 加密后的安全码

	void setFunctionCode(String functionCode)
	{
		this.functionCode = functionCode;
	}

	void setCardNumber(String cardNumber)
	{
		this.cardNumber = cardNumber;
	}

	void setIdNumber(String idNumber)
	{
		this.idNumber = idNumber;
	}

	void setRealName(String realName)
	{
		this.realName = realName;
	}

	String getPhoneNumber()
	{
		return phoneNumber;
	}

	void setPhoneNumber(String phoneNumber)
	{
		this.phoneNumber = phoneNumber;
	}

	void setSmsCode(String smsCode)
	{
		this.smsCode = smsCode;
	}

	void setPayPassword(byte[] payPassword)
	{
		this.payPassword = payPassword;
	}

	void setFreePwdFlag(String freePwdFlag)
	{
		this.freePwdFlag = freePwdFlag;
	}

	void setCardCheck2(String cardCheck2)
	{
		this.cardCheck2 = cardCheck2;
	}

	void setCardCheck3(String cardCheck3)
	{
		this.cardCheck3 = cardCheck3;
	}

	/** 表单参数，未设置的项不发送 */
	List<NameValuePair> toParams()
	{
		// The order is fixed. Only null suppresses a field, so a blank smsCode from
		// UserMessageAct's first check is still sent as an empty parameter.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		add(params, "functionCode", functionCode);
		add(params, "cardNumber", cardNumber);
		add(params, "idNumber", idNumber);
		add(params, "realName", realName);
		add(params, "phoneNumber", phoneNumber);
		add(params, "smsCode", smsCode);
		// NO_WRAP keeps the encrypted password on one line in the form.
		add(params, "payPassword", payPassword == null ? null : Base64.encodeToString(payPassword, Base64.NO_WRAP));
		add(params, "freePwdFlag", freePwdFlag);
		add(params, "cardCheck2", cardCheck2);
		add(params, "cardCheck3", cardCheck3);
		return params;
	}

	/**
	 * The single null filter used by every field in toParams.
	 */
	private static void add(List<NameValuePair> params, String name, String value)
	{
		if (value != null)
		{
			params.add(new BasicNameValuePair(name, value));
		}
	}
}
