package standin;

import com.sun.net.httpserver.HttpServer;

/** Placeholder: to be written. */
class WeiboService {
	static void register(HttpServer server) {
	}
}
