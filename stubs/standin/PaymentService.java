package standin;

import com.sun.net.httpserver.HttpServer;

/** Placeholder: to be written. */
class PaymentService {
	static void register(HttpServer server) {
	}
}
