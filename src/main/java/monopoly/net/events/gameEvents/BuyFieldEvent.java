/*
 * Handles a player's request to buy a field. It finds the sender's game and ignores the request if
 * the game has ended or the sender is not the current player. Otherwise it calls the game's buy
 * operation, then broadcasts the same packet carrying only the buyer's connection id.
 */
package monopoly.net.events.gameEvents;

import core.net.PlayerConnection;
import core.net.events.BaseEventHandler;
import core.net.packets.BytePacket;

import java.util.ArrayList;

import monopoly.game.Game;
import monopoly.game.GameFactory;

import org.apache.log4j.Logger;

@SuppressWarnings("unchecked")
public class BuyFieldEvent extends BaseEventHandler{

	private static Logger log = Logger.getLogger(BuyFieldEvent.class.getName());
	/**
	 * Must be injected through setGameFactory before handle runs, because handle dereferences it
	 * with no null check.
	 */
	private GameFactory gameFactory; 
	
	public BuyFieldEvent() {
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
			
			game.buyOperation();
			// The incoming packet object is reused as the outgoing message, and its input list is
			// replaced so the broadcast carries just the buyer's id.
			packet.input = new ArrayList<Object>();
			packet.input.add(from.connectionId);
			game.broadcast(packet, from);
			//reset timeOut counter
			game.gameData.currentPlayer.timeOuts = 0;
		}
	}
	
	public void setGameFactory(GameFactory gameFactory) {
		this.gameFactory = gameFactory;
	}

}
