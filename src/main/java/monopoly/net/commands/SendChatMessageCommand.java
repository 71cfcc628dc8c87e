/*
 * Wraps one chat message as (sender id, text) in the shared chat packet and broadcasts it to the
 * given session. Both setters must run before the first message.
 */
package monopoly.net.commands;

import core.ChatMessage;
import core.net.Session;
import core.net.packets.BytePacket;

import java.util.ArrayList;

import monopoly.data.ApplicationData;

public class SendChatMessageCommand extends BaseCommand {
  private BytePacket chatMessagePacket;
  private ApplicationData applicationData;

  /** Sends the message to every client of the session; lobby messages are kept in the log. */
  public void broadcastForAll(ChatMessage chatMessage, Session session) {
    // Session -2 is the lobby, the session LoginEvent moves a connection into; chat in any other
    // session is not logged.
    if (session.id == -2) {
      applicationData.lobbyMessagesLog.add(chatMessage);
    }
    chatMessagePacket.input = new ArrayList();
    chatMessagePacket.input.add(chatMessage.userId);
    chatMessagePacket.input.add(chatMessage.message);
    session.broadcastForAll(chatMessagePacket);
  }

  public void setChatMessagePacket(BytePacket chatMessagePacket) {
    this.chatMessagePacket = chatMessagePacket;
  }

  public void setApplicationData(ApplicationData applicationData) {
    this.applicationData = applicationData;
  }
}
