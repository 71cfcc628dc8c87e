/*
 * Settles the current player's answer to a recket prompt. It charges money based on the answer and
 * on the game's shared recketData, and each charge runs MoneyChangeCommand for the game. Answers
 * from anyone but the current player, or after the game has ended, are ignored.
 */
package monopoly.net.events.gameEvents;

import core.net.PlayerConnection;
import core.net.events.BaseEventHandler;
import core.net.packets.BytePacket;

import monopoly.game.Game;
import monopoly.game.GameFactory;
import monopoly.game.data.PlayerData;
import monopoly.game.data.RecketData;
import monopoly.net.commands.CommandsManager;
import monopoly.net.commands.MoneyChangeCommand;

import org.apache.log4j.Logger;

@SuppressWarnings("unchecked")
public class RecketAnswerEventListener extends BaseEventHandler{

	private static Logger log = Logger.getLogger(RecketAnswerEventListener.class.getName());
	private GameFactory gameFactory;
	
	public RecketAnswerEventListener() {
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
			
			// A null answer throws when unboxed in the comparison below.
			Integer answer = (Integer) packet.output.get(0);
			
			//Player ask for recket
			PlayerData currentPlayer = game.gameData.currentPlayer;
			RecketData recketData = game.gameData.recketData;
			log.debug("on recket answer " + currentPlayer + ", " + answer);
			
			// With answer 1 and recketSuccess true, nothing is charged. With answer 1 and
			// recketSuccess false, the player pays twice recketValue, so a value of 50 costs 100.
			// Any other answer, including 0, costs recketValue once.
			if (answer==1) {
				if (recketData.recketSuccess) {
					
				} else {
					//pay double the recket value
					modifyMoney(game, currentPlayer, recketData.recketValue*2);
				}
			} else {
				modifyMoney(game, currentPlayer, recketData.recketValue);
			}
			
			game.gameData.currentPlayer.timeOuts =0;
			
		}
	}
	
	/**
	 * Subtracts value with no lower bound, so money can go negative. It then runs
	 * MoneyChangeCommand, which is how the change reaches clients from this handler.
	 */
	public void modifyMoney(Game game, PlayerData playerData, int value) {
		playerData.money -= value;
        MoneyChangeCommand moneyChangeCommand = (MoneyChangeCommand) CommandsManager.getInstance().getCommand(MoneyChangeCommand.class);
        moneyChangeCommand.execute(game);
	}

	public void setGameFactory(GameFactory gameFactory) {
		this.gameFactory = gameFactory;
	}
	
}
