/*
 * Rolls two six-sided dice and keeps the last result. Each face is 1 to 6, so diceTotal is 2 to
 * 12, and isDouble is true when both faces match.
 */
package monopoly.game.data;

import java.util.Random;

public class RollData
{
	public RollData ()
	{
		this.dice1 = 0;
		this.dice2 = 0;
		this.diceTotal = 0;
		this.isDouble = false;
		this.rnd = new Random();
		this.rnd.setSeed( System.currentTimeMillis() );
	}

	public Random rnd;

	public int roll ()
	{
		this.dice1 = this.rnd.nextInt( 6 ) + 1;
		this.dice2 = this.rnd.nextInt( 6 ) + 1;

		this.diceTotal = this.dice1 + this.dice2;
		this.isDouble = this.dice1 == this.dice2;
		return this.diceTotal;
	}

	public int dice1;
	public int dice2;

	public int diceTotal;
	public Boolean isDouble;

	@Override
	public String toString() {
		return "RollData{" +
			"diceTotal=" + diceTotal +
			", isDouble=" + isDouble +
			'}';
	}
}
