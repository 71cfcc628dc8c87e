/*
 * Drives the running server end to end through TestServer's socket clients to check the lobby. It
 * covers login and bans, lobby chat, how matches are split by stake and left, how a full match
 * becomes a game an outsider can watch, and how a player rejoins its game after reconnecting. Each
 * test logs in fresh players with random uids, so tests share one server and database without
 * colliding. Assertions read both the packets each client gets and the server's state through
 * AppStarter's static managers.
 */
package monopoly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import core.AppStarter;

import java.sql.ResultSet;
import java.util.Arrays;
import java.util.concurrent.ThreadLocalRandom;

import monopoly.data.UserData;
import monopoly.game.Game;
import monopoly.game.data.PlayerData;
import monopoly.TestServer.Client;

import org.junit.Test;

public class LobbyTest {

	@Test
	public void loginLoadsOrMakesTheUserAndRefusesABannedOne() throws Exception {
		Client client = TestServer.login();
		UserData stored = AppStarter.dbManager.getUserData(client.uid);
		assertEquals("player" + client.uid, stored.name);
		// The logged-in uid must belong to session -2, while no connection of session -3 may carry
		// it.
		assertTrue(AppStarter.sessionManager.getSession(-2).contains(client.uid));
		assertTrue(AppStarter.sessionManager.getSession(-3).getClients().values().stream()
				.noneMatch(connection -> connection.connectionId == client.uid));
		String online = TestServer.http("info.users?group=online");
		// With limit -1, trailing empty pieces are kept, so the pieces number one more than the
		// occurrences of this user's entry; a page holding it once splits into two pieces, count
		// 1.
		assertEquals(1, online.split("uid=" + client.uid + "<br/>", -1).length - 1);

		UserData banned = new UserData();
		banned.uid = TestServer.newUid();
		// A ban time one minute past now makes this user banned when it logs in.
		banned.ban_time = System.currentTimeMillis() + 60000;
		AppStarter.dbManager.saveUser(banned);
		// A bare Client is used because TestServer.login asserts that the login succeeds.
		Client refused = new Client();
		refused.send(AppStarter.LOGIN, banned.uid, "banned");
		// A refused login is answered with the single value 0 where a successful one gives 1, and
		// the banned uid must get no session.
		assertEquals(Arrays.asList(0), refused.receive(AppStarter.LOGIN).output);
		assertNull(AppStarter.sessionManager.getSessionByListenerId(banned.uid));
	}

	@Test
	public void lobbyChatReachesEveryoneAndIsKept() throws Exception {
		Client a = TestServer.login();
		Client b = TestServer.login();
		a.send(AppStarter.LOBBY_CHAT, "hello from a");
		// Filtering on a's uid skips any chat other tests' clients may send to b; the packet
		// carries the sender's uid and then the text.
		assertEquals(Arrays.asList(a.uid, "hello from a"), b.receive(AppStarter.LOBBY_CHAT, a.uid).output);
		// The newest entry of the server's lobby log must be this message.
		assertEquals("hello from a", AppStarter.applicationData.lobbyMessagesLog
				.get(AppStarter.applicationData.lobbyMessagesLog.size() - 1).message);
	}

	@Test
	public void matchesAreKeptApartAndPlayersLeaveThem() throws Exception {
		// A random stake keeps this test's matches apart from those other tests leave open.
		int stake = ThreadLocalRandom.current().nextInt(1000, 100000);
		Client a = TestServer.login();
		Client b = TestServer.login();
		Client c = TestServer.login();
		a.send(AppStarter.JOIN_MATCH, stake, 0, 2);
		// The second value of the JOIN_MATCH answer is the match id.
		int matchA = (Integer) a.receive(AppStarter.JOIN_MATCH, a.uid).output.get(1);
		b.send(AppStarter.JOIN_MATCH, stake + 1, 0, 2);
		// b differs from a only by stake and c only by the second request value, so neither may
		// share a's match.
		c.send(AppStarter.JOIN_MATCH, stake, 1, 2);
		assertTrue(matchA != (Integer) b.receive(AppStarter.JOIN_MATCH, b.uid).output.get(1));
		assertTrue(matchA != (Integer) c.receive(AppStarter.JOIN_MATCH, c.uid).output.get(1));

		a.send(AppStarter.LEAVE_MATCH);
		// b, though in another match, receives a's leave with a's match id.
		assertEquals(Arrays.asList(a.uid, matchA, 0), b.receive(AppStarter.LEAVE_MATCH, a.uid).output);
		// Closing b's socket must count as leaving: c is sent a LEAVE_MATCH for b.
		b.close();
		c.receive(AppStarter.LEAVE_MATCH, b.uid);

		Client d = TestServer.login();
		d.send(AppStarter.JOIN_MATCH, stake, 0, 2);
		assertEquals(0, d.receive(AppStarter.JOIN_MATCH, d.uid).output.get(2));
	}

	@Test
	public void aFullMatchBecomesAGameThatOthersCanWatch() throws Exception {
		Client watcher = TestServer.login();
		Client[] players = TestServer.newGame(2);
		Game game = TestServer.game(players[0]);
		// A player still in the lobby also gets GAME_START, whose values 1 and 2 are the game id
		// and the players in join order.
		assertEquals(Arrays.asList(game.gameId, Arrays.asList(players[0].uid, players[1].uid)),
				watcher.receive(AppStarter.GAME_START).output.subList(1, 3));
		for (Client player : players) {
			TestServer.waitFor(() -> player.ids().contains(AppStarter.TURN));
			int start = player.ids().indexOf(AppStarter.GAME_START);
			// ids() lists packets not yet taken, so GAME_START must have arrived before the first
			// TURN; it is read before receive removes it.
			assertTrue(start >= 0 && start < player.ids().indexOf(AppStarter.TURN));
			assertEquals(game.gameId, player.receive(AppStarter.GAME_START).output.get(1));
		}
		assertEquals(game, AppStarter.sessionManager.getSessionByListenerId(players[1].uid));
		UserData user = AppStarter.applicationData.getUserById(players[0].uid);
		assertEquals(1, user.gamesPlayed);
		assertEquals(user.energyMax - 1, user.energy);
		// Starting takes half the stake from 10000 game money with integer division; a stake of
		// 501 leaves 10000 - 250 = 9750.
		assertEquals(10000 - game.stake / 2, user.getMoney_game());
		try (ResultSet rs = AppStarter.dbManager.query("SELECT playersIds, size FROM games WHERE uid=?", game.gameId)) {
			assertTrue(rs.next());
			// The games row holds the player ids joined by a space, in join order.
			assertEquals(players[0].uid + " " + players[1].uid, rs.getString(1));
		}

		watcher.send(AppStarter.GAME_INFO, game.gameId);
		assertEquals(game.gameId, watcher.receive(AppStarter.GAME_INFO).output.get(0));
		watcher.receive(AppStarter.USER_DATA, players[0].uid);
		// GAME_INFO answers with the game id first and sends the first player's USER_DATA; the
		// watcher is added to the game, which is polled for because it may lag the packets.
		TestServer.waitFor(() -> game.contains(watcher.uid));
	}

	@Test
	public void aPlayerComesBackToItsGameAfterAReconnect() throws Exception {
		Client[] players = TestServer.newGame(2);
		Game game = TestServer.game(players[0]);
		players[1].close();
		Client back = new Client();
		back.uid = players[1].uid;
		// A new connection logs in with the closed player's uid; its LOGIN answer is taken but not
		// checked.
		back.send(AppStarter.LOGIN, back.uid, "again");
		back.receive(AppStarter.LOGIN);
		back.send(AppStarter.GAME_INFO, game.gameId);
		back.receive(AppStarter.GAME_INFO);
		// Asking for the game's info must put a live, not closed, entry for the uid back into the
		// game.
		TestServer.waitFor(() -> game.get(back.uid) != null && !game.get(back.uid).closed);
		PlayerData player = game.gameData.getPlayer(back.uid);
		assertNotNull(player);
		// The player's game data must point to that same entry, so later moves reach the new
		// connection.
		assertEquals(game.get(back.uid), player.userData);
	}
}
