/*
 * Handles a mortgage or a buy-back request; the repurchase flag set at construction fixes which
 * one an instance serves. Only the current player of a running game may act, and only on a field
 * they own whose mortgage state allows the change. The game then applies the change,
 * game.broadcast sends (player id, field id), all balances are broadcast, and the player's timeout
 * count returns to 0.
 */
package monopoly.net.events.gameEvents;

import core.net.PlayerConnection;
import core.net.events.BaseEventHandler;
import core.net.packets.BytePacket;

import java.util.ArrayList;

import monopoly.game.Game;
import monopoly.game.GameFactory;
import monopoly.game.data.Field;
import monopoly.net.commands.CommandsManager;
import monopoly.net.commands.MoneyChangeCommand;

/**
 * Mortgage (or, with repurchase, buy back) one of the sender's own fields: field id.
 */
public class MortgageFieldEvent extends BaseEventHandler{

	private GameFactory gameFactory;
	private boolean repurchase;

	public MortgageFieldEvent(boolean repurchase) {
		super();
		this.repurchase = repurchase;
	}

	@Override
	public void handle(BytePacket p, PlayerConnection from) {
		Game game = gameFactory.getGameByPlayer(from);
		if (game != null) {

			if (game.isEnd) {
				return;
			}
			//check current player
			if (game.gameData.currentPlayer.userData.connectionId != from.connectionId) {
				return;
			}

			int fieldId = (Integer) p.output.get(0);
			Field field = game.gameField.getFieldData(fieldId);
			// Mortgaging needs getMortgage() false, and buying back needs it true. With repurchase
			// false, a field that is already mortgaged gives true == !false and is refused.
			if (field.getOwner() != game.gameData.currentPlayer || field.getMortgage() == !repurchase) {
				return;
			}
			if (repurchase) {
				game.repurchaseField(fieldId, from.connectionId);
			} else {
				game.mortgageField(fieldId, from.connectionId);
			}
			p.input = new ArrayList<Object>();
			p.input.add(from.connectionId);
			p.input.add(fieldId);
			game.broadcast(p, from);
			MoneyChangeCommand moneyChangeCommand = (MoneyChangeCommand) CommandsManager.getInstance().getCommand(MoneyChangeCommand.class);
			moneyChangeCommand.execute(game);
			//reset timeout counter
			game.gameData.currentPlayer.timeOuts = 0;
		}
	}

	public void setGameFactory(GameFactory gameFactory) {
		this.gameFactory = gameFactory;
	}

}
