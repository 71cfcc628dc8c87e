/*
 * Resolves a jailed player's dice roll. It rolls, lets the jail decide on release, and broadcasts
 * the player's id and both dice. Then it either moves the player on a double or passes the turn.
 * The packet must be injected through its setter before execute runs.
 */
package monopoly.net.commands;

import core.net.packets.BytePacket;

import java.util.ArrayList;

import monopoly.game.Game;
import monopoly.game.gameEvents.EVENTS;

import org.apache.log4j.Logger;

public class DoUnjailDiceCommand extends BaseCommand {
  static private Logger log = Logger.getLogger(DoUnjailDiceCommand.class.getName());

  private BytePacket unjailDicePacket;

  public void execute(Game game) {
    game.gameData.rollData.roll();
    int playerId = game.gameData.currentPlayer.userData.connectionId;

    game.jail.tryUnjail(game.gameData);

    // A fresh list is made on each call, so the shared packet carries only this roll's three
    // values.
    unjailDicePacket.input = new ArrayList();
    unjailDicePacket.input.add(playerId);
    unjailDicePacket.input.add(game.gameData.rollData.dice1);
    unjailDicePacket.input.add(game.gameData.rollData.dice2);

    game.broadcastForAll(unjailDicePacket);

    if (game.gameData.rollData.isDouble) {
      // The board has 40 fields, indexed 0 to 39. From field 35, a roll of 8 reaches 43, wraps to
      // 3 and fires CIRCLE_END.
      game.gameData.currentPlayer.currentField += game.gameData.rollData.diceTotal;
      if (game.gameData.currentPlayer.currentField >= 40) {
        game.gameData.currentPlayer.currentField -= 40;
        game.dispatcher.dispatch(EVENTS.CIRCLE_END);
      }
    } else {
      game.dispatcher.dispatch(EVENTS.NEXT_PLAYER);
    }
  }

  public void setUnjailDicePacket(BytePacket unjailDicePacket) {
    this.unjailDicePacket = unjailDicePacket;
  }
}
