package monopoly.game.operations;

import monopoly.game.Game;
import monopoly.game.data.PlayerData;

public class LoveFieldOperation
{
	public static final int GIFT = 200;

	private Game game;

	public LoveFieldOperation ( Game game )
	{
		this.game = game;
	}

	/** The current player gives a gift to every other player still in the game. */
	public void doField ()
	{
		PlayerData player = game.gameData.currentPlayer;
		for ( PlayerData other : game.gameData.currentPlayersList )
			if ( other != player && other.isPlay )
			{
				other.money += GIFT;
				player.money -= GIFT;
			}
	}
}
