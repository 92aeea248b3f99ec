/*
 * Talks to the payment server through the shared HttpClient. request posts a RequestMessage as a
 * UTF-8 form to the gateway and reads a JSON reply. On retCode 0 it merges the reply into the
 * ResponseMessage. Otherwise it records a message for the code in the caller's map and returns the
 * code, which the screens use to look that message up. cipher and encrypt RSA-encrypt sensitive
 * fields with the embedded server public key.
 */
package cn.alrovan.pppayment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;

import javax.crypto.Cipher;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import android.util.Base64;
import cn.alrovan.pppayment.global.HttpClientHolder;

/** 与支付服务器的通讯：按功能码提交请求报文，敏感信息用服务器公钥加密 */
class PaymentClient
{
	/**
	 * Overridable with the pppayment.server.url system property; otherwise the local address given
	 * here is used. Both the version URL and the gateway URL are built on it.
	 */
	static final String SERVER_URL = System.getProperty("pppayment.server.url", "http://127.0.0.1:8765");

	// 支付服务器的RSA公钥（X.509）
	private static final String PUBLIC_KEY =
			"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsvCRwpXY1WWHWQ1nafAR0fsMa8gB+z/H2ue/hY3FGa9Aal95qDJM"
			+ "3NMcU1AKD770te+pyefnlN0wOYXtxrAUrwgCrw/0TF1VIIEJAil4lDj7RH3JtmS09u61oFcfz2QdC99GufxObvQDoXCvXBub"
			+ "BoD/Y1WyHYlW73GRWN6mAZL7QfiaMZVoXJMZbUAKBymEwwdQK0McbEKTvgIgoNP0kYgQcpFcRP8lfSm754C4PupSpYVRXLlC"
			+ "UfnjynJGQE3HEUh55J2cdEdXD9PpfNlO9jafb0rFZL9i4g2dKMMu2MstC7NMl82NQYOCcxCC08YlQK3qgSzWpM8vQoe0AOZQ"
			+ "/QIDAQAB";

	/** RSA/ECB/PKCS1Padding 加密 */
	static byte[] cipher(byte[] data)
	{
		try
		{
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			// The key is decoded and rebuilt on every call. A GeneralSecurityException is rethrown
			// as an unchecked IllegalStateException, so a bad key or missing algorithm fails at
			// run time.
			cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT))));
			return cipher.doFinal(data);
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** 加密后以Base64表示 */
	String encrypt(String text)
	{
		// NO_WRAP keeps the Base64 text on one line, so it travels as a single form value.
		return Base64.encodeToString(cipher(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
	}

	/**
	 * 提交请求，成功时应答内容写入responseMessage。
	 * @return 0成功；否则为错误码，其提示写入errorMessages
	 */
	int request(HashMap<Integer, String> errorMessages, RequestMessage requestMessage, ResponseMessage responseMessage)
	{
		try
		{
			HttpPost post = new HttpPost(SERVER_URL + "/pppayment/gateway");
			post.setEntity(new UrlEncodedFormEntity(requestMessage.toParams(), "UTF-8"));
			JSONObject reply = new JSONObject(EntityUtils.toString(HttpClientHolder.httpClient.execute(post).getEntity(), "UTF-8"));
			// A reply without retCode raises JSONException and ends up as -1 below.
			int iResult = reply.getInt("retCode");
			if (iResult == 0)
			{
				responseMessage.update(reply);
			}
			else
			{
				// The server's message is stored under its own code, so the UI can show
				// errorMessages.get(code).
				errorMessages.put(iResult, reply.getString("retMsg"));
			}
			return iResult;
		}
		catch (IOException e)
		{
			// -1 is this client's code for a transport failure. put replaces any earlier -1 entry
			// with this message.
			errorMessages.put(-1, "网络连接失败，请检查网络后重试！");
		}
		catch (JSONException e)
		{
			errorMessages.put(-1, "服务器应答异常，请稍后重试！");
		}
		return -1;
	}

	/** 银行卡支付（功能码570004） */
	int submitBankcardPay(BankcardPayAct activity, RequestMessage requestMessage, ResponseMessage responseMessage)
	{
		// Passes the activity's errorMessageList, so BankcardPayAct's handler finds the message
		// for a nonzero result.
		return request(activity.errorMessageList, requestMessage, responseMessage);
	}
}
