/*
 * Takes a flat tax of 1000 from the player's money.
 */
package monopoly.game.operations;

import monopoly.game.data.PlayerData;

public class TaxFieldOperation
{
	public static final int TAX = 1000;

	public void getTax ( PlayerData player )
	{
		player.money -= TAX;
	}
}
