/*
 * Runs a dice wager for the current player. It validates the bet against the player's money and
 * maps the chosen risk level to a payout multiplier. It then rolls two totals and compares them,
 * and either adds the winnings or subtracts the stake before running MoneyChangeCommand for the
 * game.
 */
package monopoly.net.events.gameEvents;

import core.net.PlayerConnection;
import core.net.events.BaseEventHandler;
import core.net.packets.BytePacket;

import monopoly.game.Game;
import monopoly.game.GameFactory;
import monopoly.game.data.PlayerData;
import monopoly.game.data.RollData;
import monopoly.net.commands.CommandsManager;
import monopoly.net.commands.MoneyChangeCommand;

import org.apache.log4j.Logger;

@SuppressWarnings("unchecked")
public class RiskChooseEventListener extends BaseEventHandler{

	private static Logger log = Logger.getLogger(RiskChooseEventListener.class.getName());
	private GameFactory gameFactory;
	
	public RiskChooseEventListener() {
		super();
	}

	@Override
	public void handle(BytePacket packet, PlayerConnection from) {
		Game game = gameFactory.getGameByPlayer(from);
		if (game != null) {
			
			if (game.isEnd) {
				return;
			}
			//check current player
			if (game.gameData.currentPlayer.userData.connectionId != from.connectionId) {
				return;
			}
			
			Integer riskRate = (Integer) packet.output.get(0);
			Integer betMoney = (Integer) packet.output.get(1);
			
			PlayerData currentPlayer = game.gameData.currentPlayer;
			// The bet must lie between 0 and the player's current money inclusive. A null or
			// out-of-range bet drops the request silently, with no money change and no command.
			if (betMoney == null || betMoney < 0 || betMoney > currentPlayer.money) {
				return;
			}
			// Risk levels 0, 1 and 2 map to multipliers 1, 2 and 3. Any other level leaves rate at
			// 0, so a win adds nothing while a loss still costs the bet.
			int rate = 0;
			if (riskRate == 0) rate = 1;
			else
			if (riskRate == 1) rate = 2;
			else
			if (riskRate == 2) rate = 3;

			
			// roll for computer and user
			RollData dice = new RollData();
			dice.roll();
			int diceValue1 = dice.diceTotal;
			dice.roll();
			int diceValue2 = dice.diceTotal;
			
			// Only a strictly greater first total wins, so a tie counts as a loss. For example, a
			// bet of 100 at risk level 1 (rate 2) adds 200 on a win and subtracts 100 on a loss.
			if (diceValue1 > diceValue2) {
				currentPlayer.money += betMoney * rate;
			} else {
				currentPlayer.money -= betMoney; 
			}
			
			//send packet modify changes
			MoneyChangeCommand moneyChangeCommand = (MoneyChangeCommand)CommandsManager.getInstance().getCommand(MoneyChangeCommand.class);
			moneyChangeCommand.execute(game);
			game.gameData.currentPlayer.timeOuts = 0;
		}
	}

	public void setGameFactory(GameFactory gameFactory) {
		this.gameFactory = gameFactory;
	}

}
