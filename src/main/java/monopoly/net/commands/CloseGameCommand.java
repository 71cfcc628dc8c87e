/*
 * Broadcasts the game id to everyone in the game. The packet comes from setCloseGamePacket, which
 * must run before execute, and its input list is rebuilt on each call.
 */
package monopoly.net.commands;

import core.net.packets.BytePacket;

import java.util.ArrayList;

import monopoly.game.Game;

public class CloseGameCommand extends BaseCommand {
  private BytePacket closeGamePacket;

  public void execute(Game game) {
    closeGamePacket.input = new ArrayList();
    closeGamePacket.input.add(game.gameId);
    game.broadcastForAll(closeGamePacket);
  }

  public void setCloseGamePacket(BytePacket closeGamePacket) {
    this.closeGamePacket = closeGamePacket;
  }
}
