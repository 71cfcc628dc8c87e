/*
 * Hands a leave request for the sending connection to the controller's onPlayerPart. The packet's
 * contents are ignored, and the controller must be set first.
 */
package monopoly.net.events.lobbyEvents;

import core.net.PlayerConnection;
import core.net.events.BaseEventHandler;
import core.net.packets.BytePacket;

import monopoly.lobby.matchMaker.GameMatchController;

public class LeaveMatchEvent extends BaseEventHandler {

	private GameMatchController gameMatchController;

	@Override
	public void handle(BytePacket packet, PlayerConnection from) {
		gameMatchController.onPlayerPart(from);
	}

	public void setGameMatchController(GameMatchController gameMatchController) {
		this.gameMatchController = gameMatchController;
	}
}
