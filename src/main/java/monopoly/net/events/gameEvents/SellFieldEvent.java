/*
 * Handles the current player's sale of a field. It calls game.sellField with the packet's field
 * id, restarts the turn timer at 10000 and runs SendUpdateTimerCommand. It then broadcasts the
 * seller's connection id and the field id. Nothing happens after the game ends or when the sender
 * is not the current player.
 */
package monopoly.net.events.gameEvents;

import core.net.PlayerConnection;
import core.net.events.BaseEventHandler;
import core.net.packets.BytePacket;

import java.util.ArrayList;

import monopoly.game.Game;
import monopoly.game.GameFactory;
import monopoly.net.commands.CommandsManager;
import monopoly.net.commands.SendUpdateTimerCommand;

import org.apache.log4j.Logger;

@SuppressWarnings("unchecked")
public class SellFieldEvent extends BaseEventHandler{

	private static Logger log = Logger.getLogger(SellFieldEvent.class.getName());
	private GameFactory gameFactory;
	
	public SellFieldEvent() {
		super();
	}

	@Override
	public void handle(BytePacket packet, PlayerConnection from) {
		Game game = gameFactory.getGameByPlayer(from);
		if (game != null) {
			
			
			if (game.isEnd) {
				return;
			}
			if (game.gameData.currentPlayer.userData.connectionId != from.connectionId) {
				return;
			}
			
			int fieldId = (Integer) packet.output.get(0);
			log.debug("Sell operation from " +  game.gameData.getPlayer(from.connectionId) +  ", " + from);
			game.sellField(fieldId);
			
			// The timer restarts at 10000 whatever length ChangePlayerStateEventListener last
			// chose, so a sale made during state 1 replaces the 30000 countdown.
			game.turnTimer.start(10000);
	        SendUpdateTimerCommand sendUpdateTimerCommand = (SendUpdateTimerCommand) CommandsManager.getInstance().getCommand(SendUpdateTimerCommand.class);
			sendUpdateTimerCommand.execute(game);

			// The outgoing payload is the sender's connection id followed by the sold field id,
			// written into the reused incoming packet.
			packet.input = new ArrayList<Object>();
			packet.input.add(from.connectionId);
			packet.input.add(fieldId);

			game.broadcast(packet, from);
			game.gameData.currentPlayer.timeOuts = 0;
		}
	}
	
	public void setGameFactory(GameFactory gameFactory) {
		this.gameFactory = gameFactory;
	}

}
