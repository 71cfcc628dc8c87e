/*
 * Settles one player's result at the end of a game. Each of lose, win and draw updates that
 * player's stored counters, adds experience through GameExpController and broadcasts a three-value
 * packet to the game. Callers invoke one method per player. The packet, the controller and the
 * application data must be injected before any of these methods runs.
 */
package monopoly.net.commands;

import core.net.PlayerConnection;
import core.net.packets.BytePacket;

import java.util.ArrayList;

import monopoly.data.ApplicationData;
import monopoly.data.UserData;
import monopoly.game.Game;
import monopoly.game.GameExpController;

import org.apache.log4j.Logger;

public class GameEndCommand extends BaseCommand {
  private static Logger log = Logger.getLogger(GameEndCommand.class.getName());

  public static int GAME_END_STATUS_WIN = 0;
  public static int GAME_END_STATUS_DRAW = 1;
  public static int GAME_END_STATUS_LOSE = 2;

  private BytePacket gameEndPacket;
  private GameExpController gameExpController;
  private ApplicationData applicationData;

  /**
   * Always increments loseCount, and increments leaveCount as well when isLeave is true. The
   * broadcast reports a win value of 0.
   */
  public void lose(PlayerConnection player, Game game, Boolean isLeave){
    UserData userData = applicationData.getUserById(player.connectionId);
    userData.loseCount++;

    if(isLeave) userData.leaveCount++;

    gameExpController.addExpToLooser(game, userData, player);
    sendEndGame(player.connectionId, GAME_END_STATUS_LOSE, 0, game);
  }

  public void win(PlayerConnection player, Game game){
    UserData userData = applicationData.getUserById(player.connectionId);
    userData.winCount++;

    // A stakeType of 0 pays the stake as game money through addMoneyGame. Any other type adds it
    // straight to money_real.
    if(game.stakeType == 0){
      userData.addMoneyGame(game.stake);
    } else {
      userData.money_real += game.stake;
    }
    gameExpController.addExpToWinner(game, userData, player);
    // The stake is reported as the win value, so a stake of 500 broadcasts [id, 0, 500].
    sendEndGame(player.connectionId, GAME_END_STATUS_WIN, game.stake, game);
  }

  public void draw(PlayerConnection player, Game game){
    UserData userData = applicationData.getUserById(player.connectionId);
    userData.drawCount++;

    // A draw gives experience through the same call as a win, but pays nothing.
    gameExpController.addExpToWinner(game, userData, player);
    sendEndGame(player.connectionId, GAME_END_STATUS_DRAW, 0, game);
  }

  /**
   * The packet layout is [player connection id, status, win value]. The list is rebuilt on each
   * call because the packet object is shared.
   */
  private void sendEndGame(int id, int status, int winValue, Game game){
    gameEndPacket.input = new ArrayList();
    gameEndPacket.input.add(id);
    gameEndPacket.input.add(status);
    gameEndPacket.input.add(winValue);

    game.broadcastForAll(gameEndPacket);
  }

  public void setGameExpController(GameExpController gameExpController) {
    this.gameExpController = gameExpController;
  }

  public void setApplicationData(ApplicationData applicationData) {
    this.applicationData = applicationData;
  }

  public void setGameEndPacket(BytePacket gameEndPacket) {
    this.gameEndPacket = gameEndPacket;
  }
}
