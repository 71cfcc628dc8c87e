/*
 * Starts a raid for the value RAID_VALUE. It writes the value and a random outcome into the game's
 * raid data, then offers the raided player the choice.
 */
package monopoly.net.commands;

import core.net.packets.BytePacket;

import java.util.ArrayList;

import monopoly.game.Game;
import monopoly.game.data.PlayerData;

public class RaidCommand extends BaseCommand {
  public static final int RAID_VALUE = 1000;

  private BytePacket raidPacket;

  /** Sets the raid's value and outcome, and asks the player whether to resist it. */
  public void execute(Game game, PlayerData player) {
    game.gameData.recketData.recketValue = RAID_VALUE;
    // The outcome comes from rollData.rnd, so replacing that generator, as the tests do with
    // scripted dice, controls it.
    game.gameData.recketData.recketSuccess = game.gameData.rollData.rnd.nextBoolean();

    raidPacket.input = new ArrayList();
    raidPacket.input.add(player.userData.connectionId);
    raidPacket.input.add(RAID_VALUE);
    // Sent to this player alone, not broadcast to the game.
    player.userData.send(raidPacket);
  }

  public void setRaidPacket(BytePacket raidPacket) {
    this.raidPacket = raidPacket;
  }
}
