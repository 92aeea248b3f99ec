// Stand-in for the game's account server (login and device binding); not the real service.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * /account/login gives each login id a user id of its own (kept while the server runs) and a new
 * session; /account/bind binds a platform account (other_id) to one device (udid).
 */
class AccountService {

	private static final Map<String, String> userIds = new HashMap<String, String>();
	private static final Map<String, String> udidOfAccount = new HashMap<String, String>();
	private static final Map<String, String> accountOfUdid = new HashMap<String, String>();
	private static final SecureRandom random = new SecureRandom();

	static void register(HttpServer server) {
		server.createContext("/account/login", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String loginId = StandInServer.params(exchange).get("login_id");
				if (loginId == null || loginId.isEmpty()) {
					StandInServer.json(exchange, "{\"error_code\":\"1001\",\"error\":\"login_id missing\"}");
					return;
				}
				String userId;
				synchronized (userIds) {
					userId = userIds.get(loginId);
					if (userId == null) {
						userId = String.valueOf(100001 + userIds.size());
						userIds.put(loginId, userId);
					}
				}
				String session = new BigInteger(128, random).toString(16);
				StandInServer.json(exchange, "{\"user_id\":" + StandInServer.quote(userId) + ",\"session\":"
						+ StandInServer.quote(session) + "}");
			}
		});
		server.createContext("/account/bind", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> params = StandInServer.params(exchange);
				String otherId = params.get("other_id");
				String udid = params.get("udid");
				String status;
				if (otherId == null || otherId.isEmpty() || udid == null || udid.isEmpty()) {
					status = "1001";
				} else {
					synchronized (udidOfAccount) {
						String boundUdid = udidOfAccount.get(otherId);
						String boundAccount = accountOfUdid.get(udid);
						if (boundUdid != null && !boundUdid.equals(udid)) {
							status = "1118";
						} else if (boundAccount != null && !boundAccount.equals(otherId)) {
							status = "1120";
						} else {
							udidOfAccount.put(otherId, udid);
							accountOfUdid.put(udid, otherId);
							status = "0";
						}
					}
				}
				StandInServer.json(exchange, "{\"status_code\":" + StandInServer.quote(status) + "}");
			}
		});
	}
}
