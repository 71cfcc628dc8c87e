/*
 * Accepts without blocking and serves each waiting client in turn on the caller's thread. Each
 * socket is switched to blocking with a 2-second read timeout; then the request line, headers,
 * query and body are parsed into HttpRequestData and the listener is called. One answer buffer is
 * shared by all requests and cleared before each call, so write() only counts while
 * handleHttpRequest runs. Every reply is a 200 with a text/html body, and the socket is closed
 * after it.
 */
package core.net.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * A small HTTP server polled by its owner: listen() serves the requests waiting now and returns.
 * What the listener writes while it handles a request is the answer.
 */
public class HttpServer {

	private static Logger log = Logger.getLogger(HttpServer.class.getName());

	private ServerSocketChannel channel;
	private HttpDataListener listener;
	private StringBuilder answer = new StringBuilder();

	public HttpServer(int port) {
		try {
			channel = ServerSocketChannel.open();
			channel.bind(new InetSocketAddress(port));
			channel.configureBlocking(false);
		} catch (IOException e) {
			throw new IllegalStateException("http port " + port + " can't be opened", e);
		}
	}

	public void setListener(HttpDataListener listener) {
		this.listener = listener;
	}

	public void write(String data) {
		answer.append(data);
	}

	public void listen() {
		SocketChannel client;
		if (!channel.isOpen())
			return;
		try {
			// accept returns null once no client is waiting, which ends the loop and the call.
			while ((client = channel.accept()) != null) {
				client.configureBlocking(true);
				try (Socket socket = client.socket()) {
					socket.setSoTimeout(2000);
					serve(socket);
				} catch (IOException | RuntimeException e) {
					log.error("http request failed", e);
				}
			}
		} catch (IOException e) {
			log.error("http accept failed", e);
		}
	}

	private void serve(Socket socket) throws IOException {
		InputStream in = socket.getInputStream();
		String requestLine = readLine(in);
		int contentLength = 0;
		String header;
		// Headers end at the first empty line; only Content-Length is kept, matched in any letter
		// case, and substring(15) skips the 15 characters of "content-length:".
		while ((header = readLine(in)).length() > 0)
			if (header.toLowerCase().startsWith("content-length:"))
				contentLength = Integer.parseInt(header.substring(15).trim());

		HttpRequestData data = new HttpRequestData();
		data.remoteAddress = socket.getInetAddress();
		// For example, "GET /pay?id=5&x HTTP/1.1" gives the target "/pay?id=5&x", the path "pay",
		// and the variables id=5 and x with an empty value; for a repeated key, the last one wins.
		String target = requestLine.split(" ")[1];
		int query = target.indexOf('?');
		data.path = decode(query < 0 ? target : target.substring(0, query)).replaceFirst("^/", "");
		if (query >= 0) {
			data.urlVariables = new HashMap<String, String>();
			for (String pair : target.substring(query + 1).split("&")) {
				int equals = pair.indexOf('=');
				if (equals < 0)
					data.urlVariables.put(decode(pair), "");
				else
					data.urlVariables.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
			}
		}
		if (contentLength > 0)
			data.rawContent = new String(in.readNBytes(contentLength), StandardCharsets.UTF_8);

		answer.setLength(0);
		listener.handleHttpRequest(this, data);
		// Content-Length counts UTF-8 bytes, not characters.
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		OutputStream out = socket.getOutputStream();
		out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: " + body.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		out.write(body);
		out.flush();
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		// Reads up to '\n' and drops every '\r', so both CRLF and LF line endings work; at end of
		// stream it returns whatever it has read.
		while ((c = in.read()) >= 0 && c != '\n')
			if (c != '\r')
				line.write(c);
		return line.toString(StandardCharsets.UTF_8);
	}

	private static String decode(String value) {
		return URLDecoder.decode(value, StandardCharsets.UTF_8);
	}

	public void close() {
		try {
			channel.close();
		} catch (IOException e) {
			log.error("http close failed", e);
		}
	}
}
