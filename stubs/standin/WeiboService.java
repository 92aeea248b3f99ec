// Stand-in for the Weibo and Tencent Weibo open APIs (user info and posting); not the real services.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Answers the user-info and posting calls from what each request carries: the user's name and
 * picture are made from the uid/openid sent, and each accepted post is kept and gets the next id.
 */
class WeiboService {

	private static final List<Map<String, String>> posts = new ArrayList<Map<String, String>>();

	static void register(HttpServer server) {
		server.createContext("/2/users/show.json", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> params = StandInServer.params(exchange);
				String uid = params.get("uid");
				// Any non-empty access token passes here, whereas the Weibo and Tencent open APIs
				// reject a token they did not issue.
				if (empty(params.get("access_token")) || empty(uid)) {
					StandInServer.json(exchange, "{\"error_code\":21332,\"error\":\"invalid_access_token\"}");
					return;
				}
				StandInServer.json(exchange, "{\"id\":" + (uid.matches("[0-9]+") ? uid : StandInServer.quote(uid))
						+ ",\"screen_name\":" + StandInServer.quote("sina_" + uid)
						+ ",\"avatar_large\":" + StandInServer.quote("http://127.0.0.1/" + uid + ".png") + "}");
			}
		});
		server.createContext("/api/user/info", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> params = StandInServer.params(exchange);
				String openid = params.get("openid");
				if (empty(params.get("access_token")) || empty(openid)) {
					StandInServer.json(exchange, "{\"ret\":3,\"msg\":\"access_token or openid missing\"}");
					return;
				}
				StandInServer.json(exchange, "{\"ret\":0,\"nick\":"
						+ StandInServer.quote("qq_" + openid.substring(0, Math.min(8, openid.length())).toLowerCase())
						+ ",\"head\":" + StandInServer.quote("http://127.0.0.1/" + openid) + "}");
			}
		});
		server.createContext("/2/statuses/update.json", new SinaPost(false));
		server.createContext("/2/statuses/upload.json", new SinaPost(true));
		server.createContext("/api/t/add", new TencentPost(false));
		server.createContext("/api/t/add_pic", new TencentPost(true));
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	/** Keeps the post and gives its id. */
	private static long keep(Map<String, String> post) {
		// Post ids count up from 1 in arrival order and last only while this server runs; the real
		// services assign their own ids.
		synchronized (posts) {
			posts.add(post);
			return posts.size();
		}
	}

	private static class SinaPost implements HttpHandler {
		private final boolean withPic;

		SinaPost(boolean withPic) {
			this.withPic = withPic;
		}

		public void handle(HttpExchange exchange) throws IOException {
			Map<String, String> params = StandInServer.params(exchange);
			String missing = empty(params.get("access_token")) ? "access_token" : empty(params.get("status")) ? "status"
					: withPic && (empty(params.get("pic")) || "0".equals(params.get("pic"))) ? "pic" : null;
			if (missing != null) {
				StandInServer.json(exchange, "{\"error_code\":21301,\"error\":" + StandInServer.quote(missing + " missing") + "}");
				return;
			}
			StandInServer.json(exchange, "{\"id\":" + keep(params) + ",\"text\":" + StandInServer.quote(params.get("status")) + "}");
		}
	}

	private static class TencentPost implements HttpHandler {
		private final boolean withPic;

		TencentPost(boolean withPic) {
			this.withPic = withPic;
		}

		public void handle(HttpExchange exchange) throws IOException {
			Map<String, String> params = StandInServer.params(exchange);
			String missing = empty(params.get("access_token")) ? "access_token" : empty(params.get("content")) ? "content"
					: withPic && (empty(params.get("pic")) || "0".equals(params.get("pic"))) ? "pic" : null;
			if (missing != null) {
				StandInServer.json(exchange, "{\"ret\":1,\"msg\":" + StandInServer.quote(missing + " missing") + "}");
				return;
			}
			StandInServer.json(exchange, "{\"ret\":0,\"msg\":\"ok\",\"data\":{\"id\":\"" + keep(params) + "\"}}");
		}
	}
}
