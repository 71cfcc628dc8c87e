/*
 * Holds one match's stake settings and its queue of waiting connections, and can report that queue
 * as a list of connection ids.
 */
package monopoly.lobby.matchMaker;

import core.net.PlayerConnection;

import java.util.ArrayList;

/**
 * Players waiting for a game with the same stake, stake type and size.
 */
public class Match {

	public int matchId;
	public int stake;
	public int stakeType;
	public int matchSizeTotal;

	/**
	 * getPlayersList returns this list itself, so callers add and remove players directly on it.
	 */
	private ArrayList<PlayerConnection> playersList = new ArrayList<PlayerConnection>();

	public Match(int matchId, int stake, int stakeType, int matchSizeTotal) {
		this.matchId = matchId;
		this.stake = stake;
		this.stakeType = stakeType;
		this.matchSizeTotal = matchSizeTotal;
	}

	public ArrayList<PlayerConnection> getPlayersList() {
		return playersList;
	}

	public ArrayList<Integer> getUsersIds() {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		// LoginEvent sets the connection id to the user's uid, so these are user ids.
		for (PlayerConnection player : playersList)
			ids.add(player.connectionId);
		return ids;
	}
}
