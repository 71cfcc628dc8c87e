/*
 * Receives each parsed request; whatever it writes through httpServer.write() becomes the reply
 * body.
 */
package core.net.http;

public interface HttpDataListener {
	void handleHttpRequest(HttpServer httpServer, HttpRequestData httpRequestData);
}
