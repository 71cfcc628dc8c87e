/*
 * Announces that a lobby match has become a running game. It broadcasts the match id, the new game
 * id and the list of the match's user ids to the session with id -2. Both dependencies come from
 * setters.
 */
package monopoly.net.commands;

import core.net.Session;
import core.net.packets.BytePacket;
import core.threading.SessionManager;

import java.util.ArrayList;

import monopoly.lobby.matchMaker.Match;

import org.apache.log4j.Logger;

public class GameStartCommand extends BaseCommand {
  static private Logger log = Logger.getLogger(GameStartCommand.class.getName());

  private SessionManager sessionManager;
  private BytePacket gameStartPacket;

  public void execute(Match match, int gameId) {
    Session session = sessionManager.getSession(-2);
    ArrayList data = new ArrayList();
    gameStartPacket.input = data;

    data.add(match.matchId);
    data.add(gameId);
    ArrayList<Integer> usersList = match.getUsersIds();
    // The whole list goes into the packet as a single nested element, so the packet holds three
    // entries. For a match with users 7 and 9 it is [matchId, gameId, [7, 9]].
    data.add(usersList);

    session.broadcastForAll(gameStartPacket);
  }

  public void setGameStartPacket(BytePacket gameStartPacket) {
    this.gameStartPacket = gameStartPacket;
  }

  public void setSessionManager(SessionManager sessionManager) {
    this.sessionManager = sessionManager;
  }
}
