package standin;

import com.sun.net.httpserver.HttpServer;

/** Placeholder: to be written. */
class AccountService {
	static void register(HttpServer server) {
	}
}
