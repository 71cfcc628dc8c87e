/*
 * Announces a roll and then triggers the landing field's action. The broadcast is sent before
 * DO_FIELD_ACTION is dispatched, so clients learn the move before anything the field action sends.
 */
package monopoly.net.commands;

import core.net.packets.BytePacket;

import java.util.ArrayList;

import monopoly.game.Game;
import monopoly.game.data.PlayerData;
import monopoly.game.gameEvents.EVENTS;

public class TurnCommand extends BaseCommand {
  private BytePacket turnPacket;

  /** Tells the players the dice and the current player's new field, then runs that field's action. */
  public void execute(Game game) {
    PlayerData player = game.gameData.currentPlayer;
    turnPacket.input = new ArrayList();
    turnPacket.input.add(player.userData.connectionId);
    turnPacket.input.add(game.gameData.rollData.dice1);
    turnPacket.input.add(game.gameData.rollData.dice2);
    // Field after the move: from 36, a roll of 3 and 3 gives field 2 in GameTest, so the board
    // wraps after 40 fields.
    turnPacket.input.add(player.currentField);
    game.broadcastForAll(turnPacket);

    game.dispatch(EVENTS.DO_FIELD_ACTION);
  }

  public void setTurnPacket(BytePacket turnPacket) {
    this.turnPacket = turnPacket;
  }
}
