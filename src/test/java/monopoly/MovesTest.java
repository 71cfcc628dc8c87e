/*
 * Checks the current player's moves in a running two-player game: buying, upgrading and selling,
 * mortgaging, ending the turn, exchanges, the recket answer, risk and extra time. Moves are sent
 * from the current player's client, while results are read from the shared game objects and from
 * the packets the other player receives. Before each test a new game is made and both clients'
 * buffers are emptied, so only packets from the test's own moves are matched. Tests set position,
 * money and ownership directly on the game objects before sending. The last test checks
 * FieldOperations on a board built alone, without the server.
 */
package monopoly;

import static core.AppStarter.*;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import monopoly.TestServer.Client;
import monopoly.game.Game;
import monopoly.game.data.Field;
import monopoly.game.data.GameField;
import monopoly.game.data.GameFieldBuilder;
import monopoly.game.data.PlayerData;
import monopoly.game.operations.FieldOperations;

import org.junit.Before;
import org.junit.Test;

public class MovesTest {

	private Client a;
	private Client b;
	private Game game;
	/**
	 * me is a's data, since newGameInTurn puts the current player's client first; you is b's.
	 */
	private PlayerData me;
	private PlayerData you;

	/** A new game of two once its first turn is over; a is the current player, b the other. */
	@Before
	public void newGame() throws Exception {
		Client[] p = TestServer.newGameInTurn();
		a = p[0];
		b = p[1];
		game = TestServer.game(a);
		me = game.gameData.currentPlayer;
		you = game.gameData.getPlayer(b.uid);
		// Drops the packets of the game's start, so receive finds only those the test causes.
		a.clear();
		b.clear();
	}

	private Field field(int index) {
		return game.gameField.getFieldData(index);
	}

	/**
	 * Sets ownership on both sides without moving money; the group's monopoly is not rechecked
	 * here, so tests call checkMonopoly themselves.
	 */
	private void own(PlayerData player, int index) {
		field(index).setOwner(player);
		player.ownFields.add(field(index));
	}

	/** Player of's sum in the first MONEY_CHANGE c gets with an expected one (the first turn's may come late). */
	private int money(Client c, Client of, Integer... expected) throws Exception {
		while (true) {
			List<?> list = (List<?>) c.receive(MONEY_CHANGE).output.get(0);
			// The value is a flat list of uid and sum pairs, so the sum follows the player's uid;
			// sums not expected are skipped, and with no match receive fails after its 5 s wait.
			Object sum = list.get(list.indexOf(of.uid) + 1);
			if (Arrays.asList(expected).contains(sum))
				return (Integer) sum;
		}
	}

	@Test
	public void buyTakesTheStreetOnlyWithTheMoney() throws Exception {
		int money = me.money;
		me.currentField = 1;
		a.send(BUY);
		assertEquals(Arrays.asList(a.uid), b.receive(BUY).output);
		assertEquals(me, field(1).getOwner());
		// Standing on field 1, BUY makes a its owner for 600, and b is told who bought.
		assertEquals(money - 600, me.money);

		me.currentField = 3;
		// At 599 the buy of field 3 is refused: b still gets a BUY, yet owner and money stay
		// unchanged.
		me.money = 599;
		a.send(BUY);
		b.receive(BUY);
		assertNull(field(3).getOwner());
		assertEquals(599, me.money);
	}

	@Test
	public void upgradeNeedsTheMonopolyAndSellGivesTheFieldBack() throws Exception {
		own(me, 1);
		a.send(UPGRADE, 1);
		assertEquals(Arrays.asList(a.uid, 1), b.receive(UPGRADE).output);
		// Without the whole group, UPGRADE is still broadcast but the level stays 0.
		assertEquals(0, field(1).level);

		own(me, 3);
		// Owning fields 1 and 3 and rechecking the group allows an upgrade to level 1 for 300.
		field(1).group.checkMonopoly();
		int money = me.money;
		a.send(UPGRADE, 1);
		b.receive(UPGRADE);
		assertEquals(1, field(1).level);
		assertEquals(money - 300, me.money);

		a.send(SELL, 1);
		assertEquals(Arrays.asList(a.uid, 1), b.receive(SELL).output);
		assertNull(field(1).getOwner());
		assertEquals(0, field(1).level);
		assertFalse(me.ownFields.contains(field(1)));
		assertFalse(field(1).group.monopoly);
		// Selling drops the owner, level, list entry and monopoly; money back at its sum from
		// before the upgrade means the 300 was returned.
		assertEquals(money, me.money);
	}

	@Test
	public void onlyOwnFieldsAreMortgagedAndBoughtBack() throws Exception {
		own(me, 1);
		own(you, 3);
		int money = me.money;
		a.send(MORTGAGE, 3);
		// Only field 1's MORTGAGE reaches b, and field 3 stays unmortgaged, so a request on b's
		// field is dropped without a broadcast.
		a.send(MORTGAGE, 1);
		assertEquals(Arrays.asList(a.uid, 1), b.receive(MORTGAGE).output);
		money(b, a, money + 300);
		assertTrue(field(1).getMortgage());
		assertFalse(field(3).getMortgage());

		a.send(REPURCHASE, 1);
		assertEquals(Arrays.asList(a.uid, 1), b.receive(REPURCHASE).output);
		// Mortgaging adds 300 and buying back takes 600, so a ends 300 below where it began.
		money(b, a, money - 300);
		assertFalse(field(1).getMortgage());
	}

	@Test
	public void endTurnRollsForTheNextPlayer() throws Exception {
		// TestServer.dice returns each value minus one, so the rolls come out as 1 and 2, and b's
		// TURN carries them with their sum 3.
		game.gameData.rollData.rnd = TestServer.dice(1, 2);
		a.send(END_TURN);
		assertEquals(Arrays.asList(b.uid, 1, 2, 3), a.receive(TURN, b.uid).output);
		assertEquals(you, game.gameData.currentPlayer);
	}

	@Test
	public void anAcceptedExchangeMovesMoneyAndFieldsADeclinedOneNothing() throws Exception {
		own(me, 1);
		own(you, 3);
		int mine = me.money;
		int yours = you.money;
		// For both money and fields, the first value is what a asks for and the second what a
		// gives: a gets 100 and field 3, gives 250 and field 1, a net 150 from a to b.
		a.send(EXCHANGE, b.uid, 100, 250, Arrays.asList(3), Arrays.asList(1));
		assertEquals(Arrays.asList(a.uid, 100, 250, Arrays.asList(3), Arrays.asList(1)), b.receive(EXCHANGE).output);
		b.send(EXCHANGE_ANSWER, 1);
		// Answer 1 accepts, and both sides get the offerer, the target and the choice.
		assertEquals(Arrays.asList(a.uid, b.uid, 1), a.receive(EXCHANGE_ANSWER).output);
		b.receive(EXCHANGE_ANSWER);
		assertEquals(you, field(1).getOwner());
		assertEquals(me, field(3).getOwner());
		assertEquals(Arrays.asList(field(3)), me.ownFields);
		assertEquals(mine - 150, me.money);
		// b's new sum is read from the MONEY_CHANGE that b receives.
		money(b, b, yours + 150);

		a.send(EXCHANGE, b.uid, 0, 500, Arrays.asList(1), Arrays.asList());
		b.receive(EXCHANGE);
		b.send(EXCHANGE_ANSWER, 0);
		assertEquals(Arrays.asList(a.uid, b.uid, 0), a.receive(EXCHANGE_ANSWER).output);
		assertEquals(you, field(1).getOwner());
		// Answer 0 declines an offer of field 1 for 500, leaving owners and money as the first
		// exchange left them.
		assertEquals(mine - 150, me.money);
	}

	@Test
	public void recketRiskAndMoreTime() throws Exception {
		int money = me.money;
		game.gameData.recketData.recketValue = 700;
		a.send(RECKET_ANSWER, 0);
		// With the recket value set to 700, answer 0 costs a that sum.
		money(a, a, money - 700);

		a.send(RISK, 1, 100);
		// Risk ends either 100 lower or 200 higher than money - 700, so both sums are accepted and
		// must match the server's value.
		assertEquals(money(a, a, money - 800, money - 500), me.money);

		long now = System.currentTimeMillis();
		a.send(PLAYER_STATE, 1);
		double end = (Double) b.receive(UPDATE_TIMER).output.get(0);
		assertEquals(end, a.receive(UPDATE_TIMER).output.get(0));
		assertEquals(game.turnTimer.getEndTime(), (long) end);
		// PLAYER_STATE 1 sends both players the same end time, equal to the turn timer's, about 30
		// s after the request, within 2 s.
		assertTrue(Math.abs(end - now - 30000) < 2000);
	}

	@Test
	public void requestsOutOfTurnAreIgnored() throws Exception {
		me.currentField = 1;
		// The pending offer from a to b makes b's answer valid while it is not b's turn.
		game.gameData.exchangeData.offerPlayerId = a.uid;
		game.gameData.exchangeData.wantPlayerId = b.uid;
		b.send(BUY);
		b.send(END_TURN);
		// answering an offer is not a turn's move: it tells that b's requests were handled
		b.send(EXCHANGE_ANSWER, 0);
		a.receive(EXCHANGE_ANSWER);
		assertNull(field(1).getOwner());
		// A zero wait only looks at packets already received: no BUY was broadcast.
		assertNull(a.poll(BUY, null, 0));
		assertEquals(me, game.gameData.currentPlayer);
	}

	@Test
	public void fieldRules() {
		GameField board = GameFieldBuilder.build();
		FieldOperations operations = new FieldOperations();
		PlayerData p = new PlayerData();
		PlayerData q = new PlayerData();
		Field street = board.getFieldData(1);
		operations.buy(board.getFieldData(2), p);
		operations.buy(street, p);
		// A second buyer of an owned street is refused and keeps START_MONEY.
		operations.buy(street, q);
		assertNull(board.getFieldData(2).getOwner());
		assertEquals(p, street.getOwner());
		assertEquals(PlayerData.START_MONEY, q.money);

		operations.buy(board.getFieldData(3), p);
		street.group.checkMonopoly();
		for (int i = 0; i < 7; i++)
			operations.upgrade(street, p);
		assertEquals(FieldOperations.MAX_LEVEL, street.level);
		assertEquals(60 * 2 * 6, street.getStayingPrice());
		operations.sell(board.getFieldData(3), p);
		street.group.checkMonopoly();
		// Rent is 60 * 2 * 6 = 720 while the group is a monopoly and 60 * 6 = 360 once field 3 is
		// sold, so losing the monopoly halves the rent at the same level.
		assertEquals(60 * 6, street.getStayingPrice());
	}
}
