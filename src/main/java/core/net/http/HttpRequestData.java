package core.net.http;

import java.net.InetAddress;
import java.util.HashMap;

public class HttpRequestData {
	/** The caller's address. */
	public InetAddress remoteAddress;
	/** The URL path without its leading '/'. */
	public String path;
	/** The decoded query parameters, null when the URL has no query. */
	public HashMap<String, String> urlVariables;
	/** The request body, null when there is none. */
	public String rawContent;
}
