package monopoly.game.operations;

import monopoly.game.Game;
import monopoly.game.data.PlayerData;

public class RecketFieldOperation
{
	public static final int RECKET = 300;

	/** Every other player still in the game pays the player. */
	public void doBonus ( PlayerData player, Game game )
	{
		for ( PlayerData other : game.gameData.currentPlayersList )
			if ( other != player && other.isPlay )
			{
				other.money -= RECKET;
				player.money += RECKET;
			}
	}
}
