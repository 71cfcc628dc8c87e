/*
 * Broadcasts the end of the game's turn timer to every player. The long end time goes into the
 * packet as a double, and the packet must be set first.
 */
package monopoly.net.commands;

import core.net.packets.BytePacket;

import java.util.ArrayList;

import monopoly.game.Game;

public class SendUpdateTimerCommand extends BaseCommand {
  private BytePacket updateTimerPacket;

  /** Tells the players when the turn timer ends (epoch ms). */
  public void execute(Game game) {
    updateTimerPacket.input = new ArrayList();
    updateTimerPacket.input.add((double) game.turnTimer.getEndTime());
    game.broadcastForAll(updateTimerPacket);
  }

  public void setUpdateTimerPacket(BytePacket updateTimerPacket) {
    this.updateTimerPacket = updateTimerPacket;
  }
}
