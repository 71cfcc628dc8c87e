/*
 * Lets the current player change the turn state. It restarts the game's turn timer with a length
 * chosen from the state code, then runs the shared SendUpdateTimerCommand for that game. Requests
 * arriving after the game has ended, or from anyone but the current player, are dropped before the
 * timer is touched.
 */
package monopoly.net.events.gameEvents;

import core.net.PlayerConnection;
import core.net.events.BaseEventHandler;
import core.net.packets.BytePacket;

import monopoly.game.Game;
import monopoly.game.GameFactory;
import monopoly.net.commands.CommandsManager;
import monopoly.net.commands.SendUpdateTimerCommand;

import org.apache.log4j.Logger;

@SuppressWarnings("unchecked")
public class ChangePlayerStateEventListener extends BaseEventHandler{

	private GameFactory gameFactory;
	private static Logger log = Logger.getLogger(ChangePlayerStateEventListener.class.getName());
	private BytePacket updateTimerPacket; 
		
	public ChangePlayerStateEventListener() {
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
			// The state code is the first output element. Code 0 restarts the timer with 10000 and
			// code 1 with 30000. Any other code leaves the timer running as it was, but the update
			// command below still executes.
			int gameState = (Integer) packet.output.get(0);
			log.debug("Change player state " + gameState );
			if (gameState == 0) {
				game.turnTimer.start(10000);
			} else
			if (gameState ==1) {
				game.turnTimer.start(30000);
			}
			
			// The command comes from the CommandsManager singleton rather than a field, so each
			// handler that needs it looks it up per call.
			SendUpdateTimerCommand sendUpdateTimerCommand = (SendUpdateTimerCommand) CommandsManager.getInstance().getCommand(SendUpdateTimerCommand.class);
			sendUpdateTimerCommand.execute(game);

		}
	}
	
	public void setUpdateTimerPacket(BytePacket updateTimerPacket) {
		this.updateTimerPacket = updateTimerPacket;
	}

	public void setGameFactory(GameFactory gameFactory) {
		this.gameFactory = gameFactory;
	}

}
