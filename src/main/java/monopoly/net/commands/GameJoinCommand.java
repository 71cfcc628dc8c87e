/*
 * Announces that a player took a place in a lobby match. It broadcasts [connection id, match id,
 * place] to every connection in the session with id -2. The packet and the session manager come
 * from setters and must be set before execute.
 */
package monopoly.net.commands;

import core.net.PlayerConnection;
import core.net.Session;
import core.net.packets.BytePacket;
import core.threading.SessionManager;

import java.util.ArrayList;

import monopoly.lobby.matchMaker.Match;

public class GameJoinCommand extends BaseCommand {
  private SessionManager sessionManager;
  private BytePacket gameJoinPacket;

  public void execute(PlayerConnection player, Match match, int place) {
    Session session = sessionManager.getSession(-2);
    ArrayList data = new ArrayList();
    // The packet is shared, so its input is replaced on every call before the broadcast.
    gameJoinPacket.input = data;

    data.add(player.connectionId);
    data.add(match.matchId);
    data.add(place);

    session.broadcastForAll(gameJoinPacket);
  }

  public void setGameJoinPacket(BytePacket gameJoinPacket) {
    this.gameJoinPacket = gameJoinPacket;
  }

  public void setSessionManager(SessionManager sessionManager) {
    this.sessionManager = sessionManager;
  }
}
