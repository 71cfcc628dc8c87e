/*
 * Passes a lobby join request to the match controller, reading stake, stake type and size as
 * Integers from packet positions 0 to 2. The controller must be injected before the first packet.
 */
package monopoly.net.events.lobbyEvents;

import core.net.PlayerConnection;
import core.net.events.BaseEventHandler;
import core.net.packets.BytePacket;

import monopoly.lobby.matchMaker.GameMatchController;

/**
 * Join request (stake, stakeType, size).
 */
public class JoinMatchEvent extends BaseEventHandler {

	private GameMatchController gameMatchController;

	@Override
	public void handle(BytePacket packet, PlayerConnection from) {
		gameMatchController.join(from, (Integer) packet.output.get(0), (Integer) packet.output.get(1),
				(Integer) packet.output.get(2));
	}

	public void setGameMatchController(GameMatchController gameMatchController) {
		this.gameMatchController = gameMatchController;
	}
}
