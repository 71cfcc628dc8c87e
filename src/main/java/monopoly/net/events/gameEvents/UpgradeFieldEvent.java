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
			game.upgradeField(fieldId);
			p.input = new ArrayList<Object>();
			p.input.add(from.connectionId);
			p.input.add(fieldId);
			game.broadcast(p, from);
			//reset timeout counter
			game.gameData.currentPlayer.timeOuts = 0;
		}
	}

	
	public void setGameFactory(GameFactory gameFactory) {
		this.gameFactory = gameFactory;
	}

}
