/*
 * Announces that a player left a lobby match. It broadcasts [connection id, match id, 0] to the
 * session with id -2, using the same three-slot layout that GameJoinCommand fills with a place.
 * The packet and the session manager are injected through setters.
 */
package monopoly.net.commands;

import core.net.PlayerConnection;
import core.net.Session;
import core.net.packets.BytePacket;
import core.threading.SessionManager;

import java.util.ArrayList;

import monopoly.lobby.matchMaker.Match;

public class GameLeaveCommand extends BaseCommand {
  private SessionManager sessionManager;
  private BytePacket gameLeavePacket;

  public void execute(PlayerConnection player, Match match) {
    Session session = sessionManager.getSession(-2);
    ArrayList data = new ArrayList();
    gameLeavePacket.input = data;

    data.add(player.connectionId);
    data.add(match.matchId);
    // The third slot is always 0 here, so the packet has the same length as the join packet.
    data.add(0);

    session.broadcastForAll(gameLeavePacket);
  }

  public void setGameLeavePacket(BytePacket gameLeavePacket) {
    this.gameLeavePacket = gameLeavePacket;
  }

  public void setSessionManager(SessionManager sessionManager) {
    this.sessionManager = sessionManager;
  }
}
