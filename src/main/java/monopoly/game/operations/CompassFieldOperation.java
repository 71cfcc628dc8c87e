package monopoly.game.operations;

import monopoly.game.Game;
import monopoly.game.data.PlayerData;

public class CompassFieldOperation
{
	/** Moves the player to a random field that is not a compass. */
	public void doCompass ( PlayerData player, Game game )
	{
		int target;
		do
			target = game.gameData.rollData.rnd.nextInt( game.gameField.fieldsList.size() );
		while ( game.gameField.getFieldData( target ).type == 8 );
		player.currentField = target;
	}
}
