/*
 * Numbers the players' seats from 0 in playersList order, then dispatches NEXT_PLAYER.
 */
package monopoly.game.gameEvents;

import monopoly.game.data.PlayerData;

public class GameStartEvent
extends GameEvent
{
	public GameStartEvent ()
	{
		this.type = EVENTS.GAME_START;
	}

	@Override
	public void handle ()
	{
		super.handle();
		int place = 0;
		for ( PlayerData playerData : this.game.gameData.playersList )
			playerData.sittingPlace = place++;
		dispatch( EVENTS.NEXT_PLAYER );
	}
}
