/*
 * Reports every player's balance to the whole game in one packet; the exchange and mortgage
 * handlers run it after they move money.
 */
package monopoly.net.commands;

import core.net.packets.BytePacket;

import java.util.ArrayList;

import monopoly.game.Game;
import monopoly.game.data.PlayerData;

public class MoneyChangeCommand extends BaseCommand {
  private BytePacket moneyChangePacket;

  /** Tells every player the money of each player: a list of uid, money pairs. */
  public void execute(Game game) {
    // Flat pairs: a player with id 7 and 1500, then one with id 9 and 300, give [7, 1500, 9, 300].
    ArrayList<Integer> moneyData = new ArrayList<Integer>();
    for (PlayerData playerData : game.gameData.playersList) {
      moneyData.add(playerData.userData.connectionId);
      moneyData.add(playerData.money);
    }
    moneyChangePacket.input = new ArrayList();
    moneyChangePacket.input.add(moneyData);
    game.broadcastForAll(moneyChangePacket);
  }

  public void setMoneyChangePacket(BytePacket moneyChangePacket) {
    this.moneyChangePacket = moneyChangePacket;
  }
}
