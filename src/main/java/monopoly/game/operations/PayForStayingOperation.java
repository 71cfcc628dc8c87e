/*
 * Moves the price from payer to owner, with no balance check.
 */
package monopoly.game.operations;

import monopoly.game.data.PlayerData;

public class PayForStayingOperation
{
	public void pay ( PlayerData payer, PlayerData owner, int price )
	{
		payer.money -= price;
		owner.money += price;
	}
}
