/*
 * Holds a recket value and whether the recket succeeded.
 */
package monopoly.game.data;

public class RecketData
{
	public int recketValue;
	public boolean recketSuccess;
}
