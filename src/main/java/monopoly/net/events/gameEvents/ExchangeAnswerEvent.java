/*
 * Settles a pending exchange when the wanted player answers. Only the player stored as
 * wantPlayerId is heard, and the incoming packet is rewritten as (offerer, answerer, answer). A
 * decline, or a player missing from the game data, returns that packet to the offerer alone. An
 * acceptance runs give in both directions, broadcasts the packet to everyone and then broadcasts
 * all balances.
 */
package monopoly.net.events.gameEvents;

import core.net.PlayerConnection;
import core.net.events.BaseEventHandler;
import core.net.packets.BytePacket;

import java.util.ArrayList;

import monopoly.game.Game;
import monopoly.game.GameFactory;
import monopoly.game.data.ExchangeData;
import monopoly.game.data.Field;
import monopoly.game.data.PlayerData;
import monopoly.net.commands.CommandsManager;
import monopoly.net.commands.MoneyChangeCommand;

/**
 * The wanted player's answer to the exchange offered last: 1 accepts, 0 declines.
 */
public class ExchangeAnswerEvent extends BaseEventHandler{

	private GameFactory gameFactory;

	public ExchangeAnswerEvent() {
		super();
	}

	@Override
	public void handle(BytePacket packet, PlayerConnection from) {
		Game game = gameFactory.getGameByPlayer(from);
		if (game == null || game.isEnd) {
			return;
		}
		ExchangeData exchangeData = game.gameData.exchangeData;
		if (exchangeData.wantPlayerId != from.connectionId) {
			return;
		}
		// Cleared before anything else, so a repeated answer no longer matches and cannot apply
		// the trade twice.
		exchangeData.wantPlayerId = 0;
		int answer = (Integer) packet.output.get(0);
		packet.input = new ArrayList<Object>();
		packet.input.add(exchangeData.offerPlayerId);
		packet.input.add(from.connectionId);
		packet.input.add(answer);

		PlayerData offerPlayer = game.gameData.getPlayer(exchangeData.offerPlayerId);
		PlayerData wantPlayer = game.gameData.getPlayer(from.connectionId);
		if (answer != 1 || offerPlayer == null || wantPlayer == null) {
			game.get(exchangeData.offerPlayerId).send(packet);
			return;
		}
		give(game, offerPlayer, wantPlayer, exchangeData.offerMoney, exchangeData.offerFields);
		give(game, wantPlayer, offerPlayer, exchangeData.wantMoney, exchangeData.wantFields);
		game.broadcastForAll(packet);
		MoneyChangeCommand moneyChangeCommand = (MoneyChangeCommand) CommandsManager.getInstance().getCommand(MoneyChangeCommand.class);
		moneyChangeCommand.execute(game);
	}

	/**
	 * Moves the money, then moves each listed field that the giver still owns. The group of every
	 * moved field rechecks its monopoly, since ownership inside it changed. For example,
	 * offerMoney 200 takes 200 from the offerer and gives it to the other player.
	 */
	private void give(Game game, PlayerData giver, PlayerData taker, int money, ArrayList<Integer> fields) {
		giver.money -= money;
		taker.money += money;
		for (Integer fieldId : fields) {
			Field field = game.gameField.getFieldData(fieldId);
			if (field.getOwner() == giver) {
				field.setOwner(taker);
				giver.ownFields.remove(field);
				taker.ownFields.add(field);
				game.gameField.getGroupForm(fieldId).checkMonopoly();
			}
		}
	}

	public void setGameFactory(GameFactory gameFactory) {
		this.gameFactory = gameFactory;
	}

}
