// Stand-in for the payment server of the bank-card payment plugin (cn.alrovan.pppayment), a billing
// service; not the real service. It refuses every payment (unpaid) unless a test's own call accepts.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;

/**
 * /pppayment/version tells the plugin's current version and where to get it; /pppayment/plugin.apk
 * serves a plugin file made here (a zip naming the version); /pppayment/gateway answers a request
 * by its functionCode, from what the request carries:
 * <ul>
 * <li>570001 SMS code: only cards starting with 6 are known (else 3001); the code goes to the phone
 * sent and is its last six digits; a phone ending in an even digit is to be shown masked;</li>
 * <li>570002 user message: the SMS code must match (else 3002); the pay type is the card number's
 * last digit, card check flag "1" for type 3, the card index its last four digits, amount 6.00;</li>
 * <li>570003 accredit check: passes for UnionPay cards (starting with 62), else 3003;</li>
 * <li>570004 bank-card pay: refused (4001, unpaid) unless {@link #setAcceptPayments(boolean)}; when
 * accepting, the encrypted pay password (six digits) or card checks (three and four digits) must
 * decrypt with the server's RSA key (else 4002).</li>
 * </ul>
 * The settings are system properties so that every class loader of the JVM sees the same.
 */
public class PaymentService {

	// The private half of the RSA key whose public half the plugin holds (PKCS#8); a test key.
	private static final String PRIVATE_KEY =
			"MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQCy8JHCldjVZYdZDWdp8BHR+wxryAH7P8fa57+FjcUZr0BqX3mo"
			+ "Mkzc0xxTUAoPvvS176nJ5+eU3TA5he3GsBSvCAKvD/RMXVUggQkCKXiUOPtEfcm2ZLT27rWgVx/PZB0L30a5/E5u9AOhcK9cG5sG"
			+ "gP9jVbIdiVbvcZFY3qYBkvtB+JoxlWhckxltQAoHKYTDB1ArQxxsQpO+AiCg0/SRiBBykVxE/yV9KbvngLg+6lKlhVFcuUJR+ePK"
			+ "ckZATccRSHnknZx0R1cP0+l82U72Np9vSsVkv2LiDZ0owy7Yyy0Ls0yXzY1Bg4JzEILTxiVAreqBLNakzy9Ch7QA5lD9AgMBAAEC"
			+ "ggEAAU4RO2TAoD6iDgseWaccArtJnpSadLcIFj5fiepV/SdI1MAMVMIyMoRn2t6XPSVfUwoCS1L58+lczJBO8IyoBND+rK604Jb6"
			+ "RuQb6qZYj3jUxF6LL3YJh8SToUwWT+6OXkqL5pqWefyYvlMNCp+lV+MAZfyjcZjp8MJyd/4mQNkT/o9u2tKyhoLJ1aAP4QHOfupp"
			+ "JeA/Bg8uO0iMaXENjNN2FGKD5URgzuhY+VL7wIGu0ueZhCcNt4b78nLpeI8QvFyQn3je6HisK1I3mMuqmBq4u4w2r49NbFQS3nl/"
			+ "/DlDOg2AOISGtHDxjqZAwXsjZM8U+PSewF0z1bF7MBxH8QKBgQDMfxXH8KvMlU0H2y/WS99YYwNiaT5x8zlq4onuOQ5/bmj+YsCX"
			+ "+UHLdSlK8N/zJOhgI6lfC31vg59pT1Mv/ZIMBxvsoLvke0U6zikmhQYr5fPJ8TWMP4wiGsaotuUppRIwQB07Y/xxQzoyJSFc7Hb2"
			+ "mATRMD+5+uXf/9F+IMJuMQKBgQDgAbcHJNjKsayImoEAVNPMGO2vYbzeV4nmUwofPiHOtBlqACRhEMgu8dyaynycvkigcEZ6QhV2"
			+ "OdzwBi/bC1vhMq7FA8ZtZOAs7aCaXjZqV6f4gJRWDpA2oIJjGNMuukTw/ti9oKj6KfnCsD9qgT7Pf2xtnQaLrovbSDR1vsGgjQKB"
			+ "gEq8Gyqx8ydWXQuE+EuZ+OrlbKQ3kEG2wQIl/oCYS4sYv7hQQNCJoJkJnWis9Tt3/pC8F7cLjPEHKmgjPGSqiAhrRLJK38AVqOxf"
			+ "0bwpG2NJq7netFIoGz+Ph5C7Hq8Ei8wkckp1NRnzlr4iwbmjFarzTbdhqbh/UCl35Yjx0fzRAoGBAKEpurQCF5NlVzuE5ZEGdscd"
			+ "nEwVJpxVINq8Hckym4Iq4yn3ZjULrOrRiiU3z4W6BWigvqQRTX2czc9GtEGFH5qbK1CFkcp8zCim4miNpdrGrAvG/nIX0jvrKUQA"
			+ "xVeWHinBQNDVeR1a+93NjiKjUDxbcfg/BEmUz/x5K30XPBm1AoGAbL427pXwbnD5alAHkQ0EvfJ2o//NVhV5DhUYqnslLFwbZzF6"
			+ "i6TYzoauQcCH1AwMpncFSnvGnrGqEXchIFXHsEfa7XQz1JnRYV2C1zaPUNzH/vYfDOhrIkc/3QsRmMZWil7IBxB22zuiFJdAEAYs"
			+ "8M/WiTHNLbUGgTFfu1wGOqg=";

	private static volatile boolean acceptPayments;
	private static volatile String pluginVersion = "1.1.0";

	/** A test's own call: accept payments (true) or refuse them (false, the default). */
	public static void setAcceptPayments(boolean accept) {
		acceptPayments = accept;
	}

	/** The plugin version the server offers (default 1.1.0). */
	public static void setPluginVersion(String version) {
		pluginVersion = version;
	}

	static void register(HttpServer server) {
		server.createContext("/pppayment/version", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/pppayment/plugin.apk";
				StandInServer.json(exchange, "{\"retCode\":0,\"version\":" + StandInServer.quote(version())
						+ ",\"downloadUrl\":" + StandInServer.quote(url) + "}");
			}
		});
		server.createContext("/pppayment/plugin.apk", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ZipOutputStream zip = new ZipOutputStream(bytes);
				zip.putNextEntry(new ZipEntry("plugin.txt"));
				zip.write(("pppayment plugin " + version()).getBytes(StandardCharsets.UTF_8));
				zip.close();
				StandInServer.reply(exchange, 200, "application/vnd.android.package-archive", bytes.toByteArray());
			}
		});
		server.createContext("/pppayment/gateway", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				StandInServer.json(exchange, answer(StandInServer.params(exchange)));
			}
		});
	}

	private static String version() {
		return pluginVersion;
	}

	private static String answer(Map<String, String> p) {
		String card = p.getOrDefault("cardNumber", "");
		String phone = p.getOrDefault("phoneNumber", "");
		switch (p.getOrDefault("functionCode", "")) {
		case "570001":
			if (!card.startsWith("6")) {
				return error(3001, "暂不支持该银行卡，请更换银行卡！");
			}
			String mask = phone.isEmpty() || (phone.charAt(phone.length() - 1) - '0') % 2 != 0 ? "0" : "1";
			return "{\"retCode\":0,\"messageReceiver\":" + StandInServer.quote(phone) + ",\"maskPhoneFlag\":\"" + mask
					+ "\",\"cellPhone\":" + StandInServer.quote(phone) + ",\"profileCellPhone\":\"\"}";
		case "570002":
			if (phone.length() < 6 || !phone.substring(phone.length() - 6).equals(p.get("smsCode")) || card.length() < 4) {
				return error(3002, "短信验证码错误，请重新获取！");
			}
			String payType = card.substring(card.length() - 1);
			return "{\"retCode\":0,\"payType\":\"" + payType + "\",\"cardCheckFlag\":\"" + ("3".equals(payType) ? "1" : "0")
					+ "\",\"cardIndex\":" + StandInServer.quote(card.substring(card.length() - 4)) + ",\"amount\":\"6.00\"}";
		case "570003":
			return card.startsWith("62") ? "{\"retCode\":0}" : error(3003, "该银行卡未开通授权支付，请更换银行卡！");
		case "570004":
			if (!acceptPayments) {
				return error(4001, "银行拒绝了本次支付，订单未支付！");
			}
			boolean ok = p.containsKey("payPassword") ? decrypt(p.get("payPassword")).matches("\\d{6}")
					: decrypt(p.get("cardCheck3")).matches("\\d{3}") && decrypt(p.get("cardCheck2")).matches("\\d{4}");
			return ok ? "{\"retCode\":0}" : error(4002, "支付信息有误，请重新输入！");
		default:
			return error(9999, "未知的功能码");
		}
	}

	private static String decrypt(String base64) {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
					.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
			return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | RuntimeException e) {
			return ""; // not encrypted with the plugin's key
		}
	}

	private static String error(int code, String message) {
		return "{\"retCode\":" + code + ",\"retMsg\":" + StandInServer.quote(message) + "}";
	}
}
