package monopoly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import core.AppStarter;
import core.net.packets.BytePacket;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.BooleanSupplier;

import monopoly.game.Game;
import monopoly.game.data.PlayerData;

/**
 * Starts the server once from its own start, and connects players over its real port.
 */
public class TestServer {

	private static boolean started = false;

	public static synchronized void start() throws Exception {
		if (!started)
			AppStarter.main(new String[0]);
		started = true;
	}

	public static int newUid() {
		return ThreadLocalRandom.current().nextInt(1, 2000000000);
	}

	/** A logged-in player in the lobby. */
	public static Client login() throws Exception {
		Client client = new Client();
		client.uid = newUid();
		client.send(AppStarter.LOGIN, client.uid, "player" + client.uid);
		assertEquals(Arrays.asList(1), client.receive(AppStarter.LOGIN).output);
		return client;
	}

	/**
	 * Players who joined one match of the given size, which the server turned into a game, once the
	 * game's start (its first move included) is over.
	 */
	public static Client[] newGame(int size) throws Exception {
		int stake = ThreadLocalRandom.current().nextInt(1, 1000);
		Client probe = login();
		Client[] players = new Client[size];
		for (int i = 0; i < size; i++) {
			players[i] = login();
			players[i].send(AppStarter.JOIN_MATCH, stake, 0, size);
			players[i].receive(AppStarter.JOIN_MATCH, players[i].uid);
		}
		waitFor(() -> game(players[0]) != null);
		// the game starts on the lobby's thread: a chat answered there comes after the start
		probe.send(AppStarter.LOBBY_CHAT, "");
		probe.receive(AppStarter.LOBBY_CHAT, probe.uid);
		probe.close();
		return players;
	}

	/** A new game of two, its current player first, with no double pending. */
	public static Client[] newGameInTurn() throws Exception {
		Client[] players = newGame(2);
		PlayerData current = game(players[0]).gameData.currentPlayer;
		current.lastTurnDouble = false;
		current.turnsInRow = 0;
		return current.userData.connectionId == players[0].uid ? players : new Client[] { players[1], players[0] };
	}

	public static Game game(Client player) {
		for (Game game : AppStarter.gameFactory.activeGames)
			if (game.gameData.getWholePlayer(player.uid) != null)
				return game;
		return null;
	}

	/** Dice that roll the given values in turn. */
	public static Random dice(int... values) {
		return new Random() {
			int next = 0;

			@Override
			public int nextInt(int bound) {
				return values[next++ % values.length] - 1;
			}
		};
	}

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++)
			Thread.sleep(20);
		if (!condition.getAsBoolean())
			throw new AssertionError("condition not met in time");
	}

	public static String http(String path) throws IOException {
		return http(path, null);
	}

	public static String http(String path, String body) throws IOException {
		return request("http://localhost:6789/" + path, body);
	}

	public static String request(String url, String body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (body != null) {
			connection.setDoOutput(true);
			connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public static class Client {
		public int uid;
		private Socket socket;
		private ArrayList<BytePacket> received = new ArrayList<BytePacket>();

		public Client() throws Exception {
			start();
			socket = new Socket("localhost", Integer.parseInt(AppStarter.settings.getProperty("players.port")));
			Thread reader = new Thread(this::read);
			reader.setDaemon(true);
			reader.start();
		}

		private void read() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					byte[] body = new byte[in.readInt()];
					in.readFully(body);
					BytePacket packet = BytePacket.decode(body);
					synchronized (received) {
						received.add(packet);
						received.notifyAll();
					}
				}
			} catch (IOException e) {
			}
		}

		public void send(int id, Object... values) throws IOException {
			socket.getOutputStream().write(BytePacket.encode(id, Arrays.asList(values)));
		}

		/** The first packet of that id not received before, waiting up to 5 s. */
		public BytePacket receive(int id) throws InterruptedException {
			return receive(id, null);
		}

		/** The same, of a packet whose first value is the given one. */
		public BytePacket receive(int id, Object first) throws InterruptedException {
			BytePacket packet = poll(id, first, 5000);
			assertNotNull("no packet " + id + " for " + uid, packet);
			return packet;
		}

		public BytePacket poll(int id, Object first, long wait) throws InterruptedException {
			long end = System.currentTimeMillis() + wait;
			synchronized (received) {
				while (true) {
					for (BytePacket packet : received)
						if (packet.id == id && (first == null || first.equals(packet.output.get(0)))) {
							received.remove(packet);
							return packet;
						}
					long left = end - System.currentTimeMillis();
					if (left <= 0)
						return null;
					received.wait(left);
				}
			}
		}

		/** The ids of the packets not yet taken, in the order they arrived. */
		public ArrayList<Integer> ids() {
			ArrayList<Integer> ids = new ArrayList<Integer>();
			synchronized (received) {
				for (BytePacket packet : received)
					ids.add(packet.id);
			}
			return ids;
		}

		public void clear() {
			synchronized (received) {
				received.clear();
			}
		}

		public void close() throws IOException {
			socket.close();
		}
	}
}
