/*
 * Relays a trade offer from the current player to another player. It reads the target id, the
 * requested and offered money, and the requested and offered field-id lists from the packet. It
 * stores them in the game's shared exchangeData, then forwards them to the target connection alone
 * rather than broadcasting.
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
public class ExchangeEvent extends BaseEventHandler{

	private static Logger log = Logger.getLogger(ExchangeEvent.class.getName());
	private GameFactory gameFactory;
	
	public ExchangeEvent() {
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
			
			
			// Output layout: index 0 is the target player id, 1 the money wanted, 2 the money
			// offered, 3 the wanted field ids and 4 the offered field ids. Elements of other types
			// make these casts throw ClassCastException.
			int wantPlayerId = (Integer) packet.output.get(0);
 			int wantMoney = (Integer) packet.output.get(1);
			int offerMoney = (Integer) packet.output.get(2);
			ArrayList<Integer> wantFields = (ArrayList<Integer>) packet.output.get(3); 
			ArrayList<Integer> offerFields = (ArrayList<Integer>) packet.output.get(4);
			
			
			// The offering side is taken from the sender's connection, not from the packet, so the
			// recorded offerPlayerId always matches the sender.
			game.gameData.exchangeData.offerPlayerId = from.connectionId;
			game.gameData.exchangeData.wantPlayerId = wantPlayerId;
			game.gameData.exchangeData.offerMoney = offerMoney;
			game.gameData.exchangeData.wantMoney = wantMoney;
			game.gameData.exchangeData.offerFields = offerFields;
			game.gameData.exchangeData.wantFields = wantFields;
			game.gameData.currentPlayer.timeOuts =0;
			
			log.debug("Offer a exchange " +  wantPlayerId + ", " + from.connectionId + ", " +wantMoney + ", " + offerMoney + ", " + wantFields + ", " + offerFields);
			
			// The forwarded order is offerer id, wantMoney, offerMoney, wantFields, offerFields.
			// The target id is dropped because the recipient is the target.
			packet.input = new ArrayList<Object>();
			packet.input.add(from.connectionId);
			packet.input.add(wantMoney);
			packet.input.add(offerMoney);
			packet.input.add(wantFields);
			packet.input.add(offerFields);
			
			//send packet to want player
			game.get(wantPlayerId).send(packet);
		}
	}

	public void setGameFactory(GameFactory gameFactory) {
		this.gameFactory = gameFactory;
	}
	
}
