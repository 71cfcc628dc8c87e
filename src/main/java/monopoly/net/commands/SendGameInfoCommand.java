/*
 * Sends a connection the full state of a running game, then moves that connection from the session
 * with id -2 into the game's session. execute first sends one user data packet per seated player.
 * It then sends a single restore packet with the timer, turn, players and owned fields, and only
 * after that hands off to the match controller and the session manager. Nothing is sent when the
 * game id is unknown or the game is closed.
 */
package monopoly.net.commands;

import core.net.PlayerConnection;
import core.net.packets.BytePacket;
import core.threading.SessionManager;

import java.util.ArrayList;

import monopoly.data.ApplicationData;
import monopoly.data.UserData;
import monopoly.game.Game;
import monopoly.game.GameFactory;
import monopoly.game.data.Field;
import monopoly.game.data.PlayerData;
import monopoly.lobby.matchMaker.GameMatchController;
import monopoly.periodicServices.EnergyService;

import org.apache.log4j.Logger;

public class SendGameInfoCommand extends BaseCommand {
  static private Logger log = Logger.getLogger(SendGameInfoCommand.class.getName());


  private GameFactory gameFactory;
  private ApplicationData applicationData;
  private SessionManager sessionManager;
  private BytePacket userDataPacket;
  private BytePacket gameRestorePacket;

  private GameMatchController gameMatchController;

  public void execute(Integer requestedGameId, PlayerConnection from) {
    Game requestedGame = gameFactory.getGameById(requestedGameId);
    log.debug("Request observe game " + requestedGameId + ", " + requestedGame + ", " + (requestedGame != null && requestedGame.isClose));

    if (requestedGame == null) return;
    if (requestedGame.isClose) return;
    ArrayList<Integer> playersData = new ArrayList<Integer>();

    // Calls remove when the game already contains this connection id. This happens before the
    // state is sent and before the connection is transferred into the game's session.
    if(requestedGame.contains(from.connectionId)){
      requestedGame.remove(from.connectionId);
    }

    for (PlayerData playerData : requestedGame.gameData.playersList) {
      // The user data is looked up by the seat's stored connection id before that seat is rebound
      // below, so the packet describes the player who owns the seat.
      fillUserDataPacket(applicationData.getUserById(playerData.userData.connectionId));
      // A seat whose id matches the requester gets the new connection object, so later game
      // traffic for that seat uses this connection.
      if (playerData.userData.connectionId == from.connectionId) {
        playerData.userData = from;
      }
      // Each player adds five integers in a fixed order, so two players give a ten-entry list.
      playersData.add(playerData.userData.connectionId);
      playersData.add(playerData.money);
      playersData.add(playerData.currentField);
      playersData.add(playerData.sittingPlace);
      playersData.add(playerData.leave ? 1 : 0);
      // This send sits inside the loop, so the requester receives one user data packet per player,
      // each one before the restore packet.
      from.send(userDataPacket);
    }


    ArrayList<Integer> fieldsData = new ArrayList<Integer>();
    for (Field field : requestedGame.gameField.fieldsList) {
      // Unowned fields are skipped. Each owned field adds four integers, so three owned fields
      // give twelve entries.
      if (field.getOwner() == null) continue;
      fieldsData.add(field.index);
      fieldsData.add(field.getOwner().userData.connectionId);
      fieldsData.add(field.level);
      fieldsData.add(field.getMortgage() ? 1 : 0);
    }

    gameRestorePacket.input = new ArrayList();
    gameRestorePacket.input.add(requestedGameId);
    // The turn timer's end time plus 100 is sent as a double rather than a long.
    gameRestorePacket.input.add((double) (requestedGame.turnTimer.getEndTime() + 100L));
    gameRestorePacket.input.add(requestedGame.gameData.turn);
    gameRestorePacket.input.add(requestedGame.gameData.currentPlayer.userData.connectionId);
    gameRestorePacket.input.add(playersData);
    gameRestorePacket.input.add(fieldsData);
    log.debug("SEND GAME DAT " + gameRestorePacket.input);
    from.send(gameRestorePacket);

    // Only after the restore packet is sent does the connection leave matchmaking and move from
    // session -2 to the session keyed by the game id.
    gameMatchController.onPlayerPart(from);
    sessionManager.transfer(from, -2, requestedGameId);
  }

  /**
   * Rebuilds the shared user data packet with 23 values in a fixed order, which the client reads
   * by position. Booleans are sent as 1 or 0.
   */
  private void fillUserDataPacket(UserData userData) {
    log.debug("fill user data packet " + userData.name + ", " + userData.mafiaBonusActive);
    userDataPacket.input = new ArrayList();

    userDataPacket.input.add(userData.uid);
    userDataPacket.input.add(userData.name);
    userDataPacket.input.add(userData.money_real);
    userDataPacket.input.add(userData.getMoney_game());
    userDataPacket.input.add(userData.level);

    userDataPacket.input.add(userData.currentExp);
    userDataPacket.input.add(userData.expToLevel);
    userDataPacket.input.add(userData.energy);
    userDataPacket.input.add(userData.energyMax);
    userDataPacket.input.add(userData.gamesPlayed);

    userDataPacket.input.add(userData.winCount);
    userDataPacket.input.add(userData.loseCount);
    userDataPacket.input.add(userData.drawCount);
    userDataPacket.input.add(userData.money_earn);

    userDataPacket.input.add(userData.rankWinRate);
    userDataPacket.input.add(userData.rankMoneyGame);
    userDataPacket.input.add(userData.rankWeeklyWinRate);
    userDataPacket.input.add(userData.vipBonusActive ? 1 : 0);
    userDataPacket.input.add(userData.mafiaBonusActive ? 1 : 0);

    userDataPacket.input.add(userData.bonusBonusActive ? 1 : 0);
    // Sends the time of the next regeneration, which is the last regeneration time plus
    // EnergyService.energyRegenerationRate.
    userDataPacket.input.add(userData.lastEnergyRegenTime + EnergyService.energyRegenerationRate);
    userDataPacket.input.add(userData.photo_url);
    userDataPacket.input.add(userData.rightsLevel);

  }

  public void setGameMatchController(GameMatchController gameMatchController) {
    this.gameMatchController = gameMatchController;
  }

  public void setSessionManager(SessionManager sessionManager) {
    this.sessionManager = sessionManager;
  }

  public void setUserDataPacket(BytePacket userDataPacket) {
    this.userDataPacket = userDataPacket;
  }

  public void setGameRestorePacket(BytePacket gameRestorePacket) {
    this.gameRestorePacket = gameRestorePacket;
  }

  public void setGameFactory(GameFactory gameFactory) {
    this.gameFactory = gameFactory;
  }

  public void setApplicationData(ApplicationData applicationData) {
    this.applicationData = applicationData;
  }


}
