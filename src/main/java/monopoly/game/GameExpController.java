/*
 * Adds end-of-game experience, levels the user up and saves the row through dbManager, which must
 * be set first.
 */
package monopoly.game;

import core.db.DBManager;
import core.net.PlayerConnection;

import monopoly.data.UserData;

/**
 * Experience for a game's end; each level needs a thousand more. The user's row is saved then.
 */
public class GameExpController {

	public static final int WIN_EXP = 100;
	public static final int LOSE_EXP = 20;

	private DBManager dbManager;

	public void addExpToWinner(Game game, UserData userData, PlayerConnection player) {
		addExp(userData, WIN_EXP * game.size);
	}

	public void addExpToLooser(Game game, UserData userData, PlayerConnection player) {
		addExp(userData, LOSE_EXP);
	}

	private void addExp(UserData userData, int exp) {
		userData.currentExp += exp;
		// Loops so that one gain can give several levels: at level 1 with 950, a four-player win
		// adds 400 for 1350, which gives level 2 with 350 left and a threshold of 2000.
		while (userData.currentExp >= userData.expToLevel) {
			userData.currentExp -= userData.expToLevel;
			userData.level++;
			userData.expToLevel = userData.level * 1000;
		}
		dbManager.saveUser(userData);
	}

	public void setDbManager(DBManager dbManager) {
		this.dbManager = dbManager;
	}
}
