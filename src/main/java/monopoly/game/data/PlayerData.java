/*
 * Holds the per-game state of one seated player: money starting at 15000, board position, owned
 * fields, jail and double-roll counters, and flags for still playing or having left.
 */
package monopoly.game.data;

import core.net.PlayerConnection;

import java.util.ArrayList;

public class PlayerData
{
	public static final int START_MONEY = 15000;

	/** The player's connection; its connectionId is the user's uid. */
	public PlayerConnection userData;

	public int money = START_MONEY;
	public int currentField = 0;
	public int timeOuts = 0;
	public ArrayList<Field> ownFields = new ArrayList<Field>();

	public boolean isPlay = true;
	public boolean lastTurnDouble = false;
	public int turnsInJail = 0;
	public int turnsInRow = 0;
	public boolean isJail = false;
	public int sittingPlace = 0;
	public boolean leave = false;

	@Override
	public String toString() {
		// Dereferences userData, so the connection must be set.
		return "PlayerData{" + userData.connectionId + ", money=" + money + ", field=" + currentField + "}";
	}
}
