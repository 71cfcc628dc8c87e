/*
 * Tests the game rules in a two-player game that starts in the first player's turn. Tests script
 * the dice by replacing rollData.rnd and place players by writing currentField. Play is driven by
 * client packets, dispatched events or direct onTimerComplete calls, and results are read from
 * PlayerData and from the packets clients receive.
 */
package monopoly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import core.AppStarter;

import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;

import monopoly.TestServer.Client;
import monopoly.game.Game;
import monopoly.game.data.Field;
import monopoly.game.data.PlayerData;
import monopoly.game.gameEvents.EVENTS;
import monopoly.net.commands.RaidCommand;

import org.junit.Before;
import org.junit.Test;

public class GameTest {

	private Client first;
	private Client second;
	private Game game;
	private PlayerData a;
	private PlayerData b;

	/** A new game of two, in the first player's turn, with no double pending. */
	@Before
	public void newGame() throws Exception {
		Client[] players = TestServer.newGameInTurn();
		first = players[0];
		second = players[1];
		game = TestServer.game(first);
		a = game.gameData.getPlayer(first.uid);
		b = game.gameData.getPlayer(second.uid);
	}

	@Test
	public void turnsGoRoundADoublePlaysAgainAndPassingTheStartPays() throws Exception {
		// Dice in call order: 3,3 for the second player, then 2,5 for the extra roll that the
		// double earns.
		game.gameData.rollData.rnd = TestServer.dice(3, 3, 2, 5);
		b.currentField = 36;
		first.send(AppStarter.END_TURN);
		assertEquals(Arrays.asList(second.uid, 3, 3, 2), first.receive(AppStarter.TURN, second.uid).output);
		// 36 + 6 wraps to field 2: passing the start pays 2000, and field 2 itself pays 500.
		TestServer.waitFor(() -> b.money == PlayerData.START_MONEY + 2000 + 500);

		second.send(AppStarter.END_TURN);
		// 2 + 5 from field 2 lands on 9; that is not a double, so the next END_TURN passes to the
		// first player.
		assertEquals(Arrays.asList(second.uid, 2, 5, 9), first.receive(AppStarter.TURN, second.uid).output);
		second.send(AppStarter.END_TURN);
		first.receive(AppStarter.TURN, first.uid);
	}

	@Test
	public void rentGrowsWithTheMonopolyAndUpgradesAndStopsWhenMortgaged() throws Exception {
		Field one = game.gameField.getFieldData(1);
		Field three = game.gameField.getFieldData(3);
		one.setOwner(b);
		game.gameField.getGroupForm(1).checkMonopoly();
		a.currentField = 1;
		// Rent on field 1: 60 alone, 120 once field 3 completes the group, 240 at level 1, and 0
		// when mortgaged.
		int[] expected = { 60, 120, 240, 0 };
		for (int i = 0; i < expected.length; i++) {
			if (i == 1) {
				three.setOwner(b);
				game.gameField.getGroupForm(3).checkMonopoly();
			}
			one.level = i == 2 ? 1 : one.level;
			one.setMortgage(i == 3);
			int before = a.money;
			game.dispatch(EVENTS.DO_FIELD_ACTION);
			assertEquals(before - expected[i], a.money);
		}
		first.receive(AppStarter.MONEY_CHANGE);
	}

	@Test
	public void fieldTypesDoTheirActions() throws Exception {
		// Pairs of field id and the money that field's action gives or takes.
		int[][] moneyByField = { { 4, -1000 }, { 12, 1000 }, { 25, -500 }, { 2, 500 }, { 17, 300 }, { 20, -200 } };
		for (int[] field : moneyByField) {
			a.currentField = field[0];
			int before = a.money;
			game.dispatch(EVENTS.DO_FIELD_ACTION);
			assertEquals("field " + field[0], before + field[1], a.money);
		}

		game.gameData.rollData.rnd = TestServer.dice(23, 9);
		a.currentField = 22;
		game.dispatch(EVENTS.DO_FIELD_ACTION);
		assertEquals(8, a.currentField);

		a.currentField = 7;
		game.dispatch(EVENTS.DO_FIELD_ACTION);
		assertEquals(Arrays.asList(first.uid, RaidCommand.RAID_VALUE), first.receive(AppStarter.RAID).output);
		int before = a.money;
		// A timeout with the raid unanswered takes the full RAID_VALUE and passes the turn.
		game.onTimerComplete();
		assertEquals(before - RaidCommand.RAID_VALUE, a.money);
		assertEquals(b, game.gameData.currentPlayer);
	}

	@Test
	public void jailTakesThreeDoublesOrTheJailFieldAndFreesByADoubleOrTheFourthTurn() throws Exception {
		game.gameData.rollData.rnd = TestServer.dice(2, 2);
		// Two doubles are already counted, so 2,2 is the third double and jails the player on
		// field 10.
		a.turnsInRow = 2;
		second.receive(AppStarter.TURN, first.uid);
		game.dispatch(EVENTS.ROLL);
		assertTrue(a.isJail);
		assertOneMove(Arrays.asList(first.uid, 2, 2, 10));

		game.gameData.rollData.rnd = TestServer.dice(1, 2);
		a.turnsInJail = 3;
		game.dispatch(EVENTS.ROLL);
		assertEquals(10, a.currentField);

		game.gameData.rollData.rnd = TestServer.dice(4, 4);
		// The timer rolls for the jailed player; the double 4,4 frees them, is sent as
		// UNJAIL_DICE, and moves them 10 + 8 = 18.
		game.onTimerComplete();
		assertEquals(Arrays.asList(first.uid, 4, 4), second.receive(AppStarter.UNJAIL_DICE).output);
		assertFalse(a.isJail);
		assertEquals(18, a.currentField);

		// From field 7, 1 + 2 reaches the jail field 10, which also jails the player.
		a.currentField = 7;
		game.gameData.rollData.rnd = TestServer.dice(1, 2);
		game.dispatch(EVENTS.ROLL);
		assertTrue(a.isJail);
		assertOneMove(Arrays.asList(first.uid, 1, 2, 10));

		// A fourth turn in jail frees the player without a double, and they end on field 13.
		a.turnsInJail = 4;
		game.dispatch(EVENTS.ROLL);
		assertFalse(a.isJail);
		assertEquals(13, a.currentField);
	}

	private void assertOneMove(List<Object> move) throws Exception {
		assertEquals(move, second.receive(AppStarter.TURN, first.uid).output);
		// No second TURN within 300 ms shows that jailing stopped any further roll.
		assertNull(second.poll(AppStarter.TURN, first.uid, 300));
	}

	@Test
	public void theTimerPassesTheTurnAndTheFifthTimeOutDropsThePlayer() throws Exception {
		a.currentField = 9;
		game.onTimerComplete();
		assertEquals(b, game.gameData.currentPlayer);
		assertEquals(1, a.timeOuts);

		// The fifth timeout drops the second player: GAME_END goes out, the leave is counted, and
		// only one player remains.
		b.timeOuts = 4;
		b.lastTurnDouble = false;
		b.currentField = 9;
		game.onTimerComplete();
		assertEquals(Arrays.asList(second.uid, 2, 0), first.receive(AppStarter.GAME_END, second.uid).output);
		assertEquals(1, AppStarter.applicationData.getUserById(second.uid).leaveCount);
		assertEquals(a, game.gameData.currentPlayer);
		assertEquals(1, game.gameData.currentPlayersList.size());

		Client watcher = TestServer.login();
		watcher.send(AppStarter.GAME_INFO, game.gameId);
		List<?> players = (List<?>) watcher.receive(AppStarter.GAME_INFO).output.get(4);
		// In the game info player list, the value four places after a uid is 1 for the dropped
		// player and 0 for the one still playing.
		assertEquals(1, players.get(players.indexOf(second.uid) + 4));
		assertEquals(0, players.get(players.indexOf(first.uid) + 4));
	}

	@Test
	public void noMoneyLosesTheLastPlayerWinsAndTheGameCloses() throws Exception {
		// With no money, the first player loses when ending the turn; a loser's GAME_END is (uid,
		// 2, 0) and the winner's is (uid, 0, stake).
		a.money = 0;
		a.lastTurnDouble = true;
		first.send(AppStarter.END_TURN);
		assertEquals(Arrays.asList(first.uid, 2, 0), second.receive(AppStarter.GAME_END, first.uid).output);
		second.receive(AppStarter.TURN, second.uid);
		b.lastTurnDouble = false;
		second.send(AppStarter.END_TURN);
		assertEquals(Arrays.asList(second.uid, 0, game.stake), second.receive(AppStarter.GAME_END, second.uid).output);
		TestServer.waitFor(() -> game.isEnd);

		// After the end, the next timer tick closes the game: CLOSE_GAME carries its id, the
		// session is removed, players go back to the lobby, and the result and counts are stored.
		game.onTimerComplete();
		assertEquals(game.gameId, second.receive(AppStarter.CLOSE_GAME).output.get(0));
		assertNull(AppStarter.sessionManager.getSession(game.gameId));
		assertEquals(-2, AppStarter.sessionManager.getSessionByListenerId(first.uid).id);
		try (ResultSet rs = AppStarter.dbManager.query("SELECT endTime, winner FROM games WHERE uid=?", game.gameId)) {
			assertTrue(rs.next());
			assertTrue(rs.getLong(1) > 0);
			assertEquals(second.uid, rs.getInt(2));
		}
		assertEquals(1, AppStarter.dbManager.getUserData(second.uid).winCount);
		assertEquals(1, AppStarter.dbManager.getUserData(first.uid).loseCount);
	}
}
