package monopoly.net.events.lobbyEvents;

import core.net.PlayerConnection;
import core.net.events.BaseEventHandler;
import core.net.packets.BytePacket;

import monopoly.net.commands.CommandsManager;
import monopoly.net.commands.SendGameInfoCommand;

/**
 * Game info request (game id): watch a running game, or come back to one's own.
 */
public class GameInfoEvent extends BaseEventHandler {

	@Override
	public void handle(BytePacket packet, PlayerConnection from) {
		SendGameInfoCommand sendGameInfoCommand = (SendGameInfoCommand) CommandsManager.getInstance().getCommand(SendGameInfoCommand.class);
		sendGameInfoCommand.execute((Integer) packet.output.get(0), from);
	}
}
