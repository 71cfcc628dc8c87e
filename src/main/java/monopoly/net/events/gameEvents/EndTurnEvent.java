/*
 * Ends the sender's turn by dispatching NEXT_PLAYER on the game's dispatcher. This happens only
 * when the game has a current player, the sender is that player and the game has not ended.
 */
package monopoly.net.events.gameEvents;

import core.net.PlayerConnection;
import core.net.events.BaseEventHandler;
import core.net.packets.BytePacket;

import monopoly.game.Game;
import monopoly.game.GameFactory;
import monopoly.game.gameEvents.EVENTS;

import org.apache.log4j.Logger;

@SuppressWarnings("unchecked")
public class EndTurnEvent extends BaseEventHandler{

	private static Logger log = Logger.getLogger(EndTurnEvent.class.getName());
	private GameFactory gameFactory;
	
	public EndTurnEvent() {
		super();
	}

	@Override
	public void handle(BytePacket packet, PlayerConnection from) {
		Game game = gameFactory.getGameByPlayer(from);
		
		if (game != null) {
		
			// currentPlayer is checked for null before its connectionId is read, so a game with no
			// current player ignores the request instead of throwing.
			if (game.gameData.currentPlayer == null) {
				return;
			}
		
			//check current player
			if (game.gameData.currentPlayer.userData.connectionId != from.connectionId) {
				return;
			}
			
			if (game.isEnd) {
				return;
			}
			
			// The timeout counter is reset before the dispatch, while the sender has just been
			// confirmed as the current player.
			game.gameData.currentPlayer.timeOuts = 0;
			
			log.debug("end turn event " + game.gameData.getPlayer(from.connectionId));
			
			game.dispatcher.dispatch(EVENTS.NEXT_PLAYER);
		}
	}

	public void setGameFactory(GameFactory gameFactory) {
		this.gameFactory = gameFactory;
	}
	
}
