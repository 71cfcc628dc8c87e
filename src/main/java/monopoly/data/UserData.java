/*
 * Holds one user's profile, currencies, bonus dates, rank, level, energy and game counts as read
 * from the user table, mostly as public fields that callers set directly. Game money is private,
 * starts at 10000 and changes only through addMoneyGame, which adds a signed amount.
 */
package monopoly.data;

import java.util.ArrayList;

/**
 * A user's row of the `user` table.
 */
public class UserData {

	public int uid;
	public String name = "";
	public String login = "";
	public String email = "";
	public int gender;
	public String photo_url = "";
	public int rightsLevel;

	public int dayLoginIn;
	public long lastVisitDate;
	public long dailyBonusLastReceivedDate;

	public long vipBonusExpiredDate;
	public long mafiaBonusExpiredDate;
	public long bonusBonusExpiredDate;
	/**
	 * These flags match the expiry dates only after updateBonuses has run.
	 */
	public boolean vipBonusActive;
	public boolean mafiaBonusActive;
	public boolean bonusBonusActive;

	public long ban_time;
	public long chat_ban_time;

	public int rankMoneyGame;
	public int rankWeeklyWinRate;
	public int rankWinRate;

	public int money_real;
	private int money_game = 10000;
	public int money_earn;

	public int level = 1;
	public int currentExp;
	/**
	 * Starts at 1000, which fits level 1 under GameExpController's rule of level times 1000.
	 */
	public int expToLevel = 1000;

	public int energy = 10;
	public int energyMax = 10;
	public long lastEnergyRegenTime;

	public int winCount;
	public int drawCount;
	public int loseCount;
	public int leaveCount;
	public int gamesPlayed;

	public ArrayList<Integer> friendsList = new ArrayList<Integer>();

	public int getMoney_game() {
		return money_game;
	}

	public void addMoneyGame(int value) {
		money_game += value;
	}

	/** A bonus is active while its expiry date is ahead. */
	public void updateBonuses() {
		long now = System.currentTimeMillis();
		// A date equal to now counts as expired.
		vipBonusActive = vipBonusExpiredDate > now;
		mafiaBonusActive = mafiaBonusExpiredDate > now;
		bonusBonusActive = bonusBonusExpiredDate > now;
	}
}
