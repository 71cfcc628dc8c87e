/*
 * Checks the network layers with no game logic. A handler for packet type 999 echoes the decoded
 * values back with a tag. A separate HttpServer on port 6790 runs on its own polling thread while
 * requests check the parsed path, URL variables and raw body.
 */
package monopoly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import core.AppStarter;
import core.net.PlayerConnection;
import core.net.events.BaseEventHandler;
import core.net.http.HttpRequestData;
import core.net.http.HttpServer;
import core.net.packets.BytePacket;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class CoreTest {

	@Test
	public void packetReachesItsHandlerAndTheAnswerComesBackDecoded() throws Exception {
		TestServer.start();
		AppStarter.sessionManager.addHandler(999, new BaseEventHandler() {
			@Override
			public void handle(BytePacket packet, PlayerConnection from) {
				packet.input = new ArrayList(packet.output);
				// A connection that has not logged in has an id below -999, so the reply ends with
				// "waiting".
				packet.input.add(from.connectionId < -999 ? "waiting" : "lost");
				from.send(packet);
			}
		});
		TestServer.Client client = new TestServer.Client();
		// An int, a double, a string and a list must all survive the round trip, in order.
		client.send(999, 7, 2.5, "text", Arrays.asList(1, 2, 3));
		assertEquals(Arrays.asList(7, 2.5, "text", Arrays.asList(1, 2, 3), "waiting"), client.receive(999).output);
		client.close();
	}

	@Test
	public void httpRequestReachesTheListenerAndWhatItWritesIsTheAnswer() throws Exception {
		HttpServer server = new HttpServer(6790);
		HttpRequestData[] seen = new HttpRequestData[1];
		server.setListener((httpServer, data) -> {
			seen[0] = data;
			httpServer.write("answer to " + data.path);
		});
		boolean[] stop = { false };
		// Calls listen in a loop until stop is set; join waits for the last call to finish before
		// close.
		Thread poller = new Thread(() -> {
			while (!stop[0])
				server.listen();
		});
		poller.start();
		try {
			assertEquals("answer to a.b", TestServer.request("http://localhost:6790/a.b?x=1&y=two%20words", null));
			assertEquals("a.b", seen[0].path);
			assertEquals("two words", seen[0].urlVariables.get("y"));
			assertNull(seen[0].rawContent);

			TestServer.request("http://localhost:6790/plain", null);
			// A path with no query gives null urlVariables, not an empty map.
			assertNull(seen[0].urlVariables);

			java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL("http://localhost:6790/cb").openConnection();
			post.setDoOutput(true);
			post.getOutputStream().write("body text".getBytes());
			assertEquals(200, post.getResponseCode());
			assertEquals("body text", seen[0].rawContent);
		} finally {
			stop[0] = true;
			poller.join();
			server.close();
		}
	}
}
