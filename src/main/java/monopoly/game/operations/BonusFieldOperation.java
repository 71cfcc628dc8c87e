/*
 * Changes a player's money on bonus fields: a paid bonus of 500, doubled while the user's
 * bonusBonusActive is set, a money tree of 1000 and a negative bonus of 500.
 */
package monopoly.game.operations;

import monopoly.data.ApplicationData;
import monopoly.data.UserData;
import monopoly.game.data.PlayerData;

public class BonusFieldOperation
{
	public static final int BONUS = 500;
	public static final int MONEY_TREE = 1000;
	public static final int NEGATIVE_BONUS = 500;

	public ApplicationData applicationData;

	/** The bonus, doubled while the user's bonus bonus is active. */
	public void doPaydBonus ( PlayerData player )
	{
		UserData userData = applicationData.getUserById( player.userData.connectionId );
		// A user not found in applicationData gets the plain 500.
		player.money += ( userData != null && userData.bonusBonusActive ) ? BONUS * 2 : BONUS;
	}

	public void doMoneyTree ( PlayerData player )
	{
		player.money += MONEY_TREE;
	}

	public void doNegativeBonus ( PlayerData player )
	{
		player.money -= NEGATIVE_BONUS;
	}
}
