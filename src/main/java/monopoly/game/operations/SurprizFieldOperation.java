/*
 * Changes the current player's money by a random amount, using the roll's random source.
 */
package monopoly.game.operations;

import monopoly.game.Game;
import monopoly.game.data.PlayerData;

public class SurprizFieldOperation
{
	private Game game;

	public SurprizFieldOperation ( Game game )
	{
		this.game = game;
	}

	/** The current player wins or loses 100 to 1000. */
	public void doField ()
	{
		PlayerData player = game.gameData.currentPlayer;
		// nextInt(10) gives 0 to 9, so the value runs from 100 to 1000 in steps of 100; a draw of
		// 4 gives 500.
		int value = ( game.gameData.rollData.rnd.nextInt( 10 ) + 1 ) * 100;
		player.money += game.gameData.rollData.rnd.nextBoolean() ? value : -value;
	}
}
