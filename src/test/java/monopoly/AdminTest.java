/*
 * Drives the admin HTTP pages and the payment callback against a running TestServer. Each page
 * fetch goes through page, which starts the server and checks the page footer, while db reads the
 * first column of the first row of a query. Tests that store extra user rows delete them in
 * finally blocks.
 */
package monopoly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import core.AppStarter;

import java.net.Inet4Address;
import java.net.NetworkInterface;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collections;

import monopoly.TestServer.Client;
import monopoly.data.UserData;
import monopoly.game.Game;

import org.junit.Test;

import paymentprovider.PaymentProvider;

public class AdminTest {

	/** The admin page at that path; every page ends with the line saying when it was generated. */
	private static String page(String path) throws Exception {
		TestServer.start();
		String page = TestServer.http(path);
		// (?s) lets .* cross lines; the page must end with </html>, the word generated, no further
		// '<', and four final digits.
		assertTrue(page, page.matches("(?s).*</html>generated [^<]*\\d{4}"));
		return page;
	}

	/**
	 * Fails the test when the query returns no row; try-with-resources closes the result set.
	 */
	private static long db(String sql, Object... values) throws Exception {
		try (ResultSet rs = AppStarter.dbManager.query(sql, values)) {
			assertTrue(rs.next());
			return rs.getLong(1);
		}
	}

	@Test
	public void serverPageLinksTheLobbyAndUnknownPathsAreNotFound() throws Exception {
		assertTrue(page("info.server").contains("<a href='info.session?id=-2'>lobby"));
		assertTrue(page("no.such.page").contains("requested data not found"));
	}

	@Test
	public void sessionAndUserPagesShowUsersFromMemoryAndDatabase() throws Exception {
		Client client = TestServer.login();
		String info = page("info.session?id=-2");
		// Cut the page at this client's entry so the address check below reads its own details
		// block, not another connection's.
		info = info.substring(info.indexOf("connectionId=" + client.uid));
		assertTrue(info.substring(0, info.indexOf("</details>")).contains("address=/"));
		assertTrue(page("info.user?id=" + client.uid).contains("name=player" + client.uid));
		assertTrue(page("info.users?group=online").contains("uid=" + client.uid + "<br/>"));
		assertTrue(page("info.user?id=" + TestServer.newUid()).contains("User data not found"));
		Client marked = new Client();
		// Logs in the next uid under a name holding an HTML tag; the pages below must show that
		// name escaped.
		marked.send(AppStarter.LOGIN, client.uid + 1, "<i>" + client.uid);
		marked.receive(AppStarter.LOGIN);
		assertTrue(page("info.session?id=-2").contains("userData &lt;i&gt;" + client.uid + "</a>"));
		assertTrue(page("info.users?group=online").contains("'>&lt;i&gt;" + client.uid + "</a>"));

		UserData admin = new UserData();
		admin.uid = TestServer.newUid();
		admin.name = "admin" + admin.uid;
		admin.rightsLevel = 1;
		AppStarter.dbManager.saveUser(admin);
		// Saved straight to the database, so the admin is not cached and the user pages must read
		// it from there.
		assertNull(AppStarter.applicationData.getUserById(admin.uid));
		try {
			assertTrue(page("info.user?id=" + admin.uid).contains("name=" + admin.name));
			assertTrue(page("info.users?group=admin").contains("uid=" + admin.uid + "<br/>"));
		} finally {
			AppStarter.dbManager.insert("DELETE FROM user WHERE uid=?", admin.uid);
		}

		// A page far past the end shows nothing, disables next and keeps previous enabled.
		String beyond = page("info.users?group=all&page=9999999");
		assertTrue(beyond.contains("displayedCount: 0") && beyond.contains(" disabled>nextPage"));
		assertFalse(beyond.contains(" disabled>prevPage"));
		// On page 0, next is enabled exactly when the table holds 50 or more users.
		boolean full = db("SELECT COUNT(*) FROM user") >= 50;
		assertEquals(full, !page("info.users?group=all&page=0").contains(" disabled>nextPage"));
	}

	@Test
	public void chatAndGamePagesShowWhatPlayersDid() throws Exception {
		Client client = TestServer.login();
		client.send(AppStarter.LOBBY_CHAT, "to the admins");
		client.receive(AppStarter.LOBBY_CHAT, client.uid);
		assertTrue(page("info.chat").contains(">player" + client.uid + "</a>: to the admins<br/>"));

		Game game = TestServer.game(TestServer.newGame(2)[0]);
		String link = "<a href='info.game?id=" + game.id + "'>";
		String games = page("info.games");
		assertTrue(games.contains("'info.active_games'") && games.contains("'info.stored_games'"));
		assertTrue(page("info.active_games").contains(link));
		assertTrue(page("info.game?id=" + game.id).contains(link));
		assertTrue(page("info.stored_games?page=0").contains("<b>game uid "));
		// A callback that was not marked paid leaves at least one purchase row for the list below.
		TestServer.http("", "payment_id=" + TestServer.newUid());
		String purchases = page("info.purchases?page=0");
		// The header Count must equal the number of order entries; split yields one more piece
		// than there are separators.
		assertTrue(purchases.contains("Count=" + (purchases.split("<b>order uid ").length - 1) + "<br/>"));
		assertTrue(purchases.substring(purchases.indexOf("<button")).matches("(?s)<button[^>]*>prevPage<.*"));
	}

	@Test
	public void banFormBansAUserUntilLater() throws Exception {
		Client client = TestServer.login();
		assertTrue(page("form.ban?id=" + client.uid).contains("name='hours'"));
		// hours=1 bans for an hour; the check asks for more than 3,500,000 of the 3,600,000 ms,
		// which leaves room for test delay.
		page("form.ban?id=" + client.uid + "&hours=1");
		try {
			UserData user = AppStarter.applicationData.getUserById(client.uid);
			assertTrue(user.ban_time > System.currentTimeMillis() + 3500000);
			assertEquals(user.ban_time, db("SELECT ban_time FROM user WHERE uid=?", client.uid));
			assertTrue(page("info.users?group=banned").contains("uid=" + client.uid + "<br/>"));
			Client again = new Client();
			again.send(AppStarter.LOGIN, client.uid, "again");
			// Login for the banned uid now answers 0, as LoginEvent does while ban_time is in the
			// future.
			assertEquals(Arrays.asList(0), again.receive(AppStarter.LOGIN).output);
		} finally {
			AppStarter.dbManager.insert("DELETE FROM user WHERE uid=?", client.uid);
		}
	}

	@Test
	public void restartWarnsTheLobbyAndBringsBothPortsBack() throws Exception {
		Client client = TestServer.login();
		// First non-loopback IPv4 address of this host; reached through it, port 6789 must answer
		// server.restart with not found.
		String outside = Collections.list(NetworkInterface.getNetworkInterfaces()).stream()
				.flatMap(i -> Collections.list(i.getInetAddresses()).stream())
				.filter(a -> a instanceof Inet4Address && !a.isLoopbackAddress()).findFirst().get().getHostAddress();
		assertTrue(TestServer.request("http://" + outside + ":6789/server.restart", null).contains("requested data not found"));
		assertTrue(TestServer.http("server.restart").startsWith("server will restart in 10 seconds"));
		assertEquals(Arrays.asList(-1, "server will restart after 10 seconds"),
				client.receive(AppStarter.LOBBY_CHAT, -1).output);
		// Fires the restart timer at once, then a login and a page fetch show that both ports
		// answer again.
		AppStarter.httpConnectionSession.onTimerComplete();
		TestServer.login();
		assertTrue(page("info.server").contains("Server info"));
	}

	@Test
	public void paymentCallbacksAreStoredAndOnlyCompletedOrdersCredit() throws Exception {
		TestServer.start();
		// A hub.challenge query is echoed back escaped: a<b becomes a&lt;b.
		assertEquals("a&lt;b", TestServer.http("?hub.challenge=a%3Cb"));
		Client client = TestServer.login();
		UserData user = AppStarter.applicationData.getUserById(client.uid);
		int before = user.money_real;
		long unpaid = TestServer.newUid(), paid = TestServer.newUid();
		TestServer.http("", "payment_id=" + unpaid);
		assertEquals(0, db("SELECT completed FROM purchases WHERE paymentId=?", unpaid));
		// After markPaid, the order for paid is completed for this user with amount 50, as the
		// asserts below require.
		PaymentProvider.markPaid(paid, client.uid, 50);
		TestServer.http("", "payment_id=" + paid);
		assertEquals(1, db("SELECT completed FROM purchases WHERE paymentId=?", paid));
		// The credit appears both in the cached UserData and in the saved row.
		assertEquals(before + 50, user.money_real);
		assertEquals(before + 50, db("SELECT money_real FROM user WHERE uid=?", client.uid));
	}
}
