/*
 * Turns a lobby chat packet, whose first value is the text, into a ChatMessage from the sender for
 * session -2. The registered chat command then broadcasts it to the lobby session and logs it.
 */
package monopoly.net.events.lobbyEvents;

import core.ChatMessage;
import core.net.PlayerConnection;
import core.net.events.BaseEventHandler;
import core.net.packets.BytePacket;
import core.threading.SessionManager;

import monopoly.net.commands.CommandsManager;
import monopoly.net.commands.SendChatMessageCommand;

public class LobbyChatEvent extends BaseEventHandler {

	private SessionManager sessionManager;

	@Override
	public void handle(BytePacket packet, PlayerConnection from) {
		ChatMessage chatMessage = new ChatMessage(from.connectionId, -2, (String) packet.output.get(0));
		SendChatMessageCommand chatMessageCommand = (SendChatMessageCommand) CommandsManager.getInstance().getCommand(SendChatMessageCommand.class);
		chatMessageCommand.broadcastForAll(chatMessage, sessionManager.getSession(-2));
	}

	public void setSessionManager(SessionManager sessionManager) {
		this.sessionManager = sessionManager;
	}
}
