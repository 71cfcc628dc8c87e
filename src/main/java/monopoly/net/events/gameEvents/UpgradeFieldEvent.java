/*
 * Handles the current player's field upgrade. The request is ignored if the game has ended or the
 * sender is not the current player. Otherwise it calls game.upgradeField with the field id from
 * the packet and broadcasts the upgrader's connection id and field id.
 */
package monopoly.net.events.gameEvents;

import core.net.PlayerConnection;
import core.net.events.BaseEventHandler;
import core.net.packets.BytePacket;

import java.util.ArrayList;

import monopoly.game.Game;
import monopoly.game.GameFactory;

@SuppressWarnings("unchecked")
public class UpgradeFieldEvent extends BaseEventHandler{

	private GameFactory gameFactory;
	
	public UpgradeFieldEvent() {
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
			
			// The field id is not range-checked here before being passed to upgradeField.
			int fieldId = (Integer) packet.output.get(0);
			game.upgradeField(fieldId);
			// The incoming packet object is reused for the broadcast, with its input list replaced
			// by [sender id, field id].
			packet.input = new ArrayList<Object>();
			packet.input.add(from.connectionId);
			packet.input.add(fieldId);
			game.broadcast(packet, from);
			//reset timeout counter
			game.gameData.currentPlayer.timeOuts = 0;
		}
	}

	
	public void setGameFactory(GameFactory gameFactory) {
		this.gameFactory = gameFactory;
	}

}
