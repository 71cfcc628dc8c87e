/*
 * Ends the current turn and passes it on. handle stops the turn timer, sends a current player with
 * money at or below zero to onLose, and calls onWin when one player is left in currentPlayersList.
 * Otherwise it picks the next player and dispatches ROLL.
 */
package monopoly.game.gameEvents;

import monopoly.game.data.GameData;
import monopoly.game.data.PlayerData;

public class NextPlayerEvent
extends GameEvent
{
	public NextPlayerEvent ()
	{
		this.type = EVENTS.NEXT_PLAYER;
	}

	public void handle ()
	{
		super.handle();

		this.gameData = this.game.gameData;

		this.game.turnTimer.stop();

		this.endTurnPart();

		if ( this.gameData.currentPlayersList.size() == 1 )
		{
			this.game.onWin( this.gameData.currentPlayersList.get( 0 ) );
			return;
		}
		this.nextPlayerPart();

		dispatch( EVENTS.ROLL );
	}

	GameData gameData;

	private void endTurnPart ()
	{
		if ( ( this.gameData.currentPlayer != null ) && ( this.gameData.currentPlayer.money <= 0 ) )
			this.game.onLose( this.gameData.currentPlayer );
	}


	private void nextPlayerPart ()
	{
		if ( this.gameData.currentPlayer == null )
		{
			// On the first call there is no current player, so play starts with the first player
			// in the list.
			this.gameData.currentPlayer = this.gameData.currentPlayersList.get( 0);
		}

		else
		{
			// After a double the same player keeps the turn, unless that player is out of the game.
			if ( this.gameData.currentPlayer.lastTurnDouble && this.gameData.currentPlayer.isPlay )
				this.gameData.currentPlayer.lastTurnDouble = false;
			else
			{
				this.gameData.currentPlayer.lastTurnDouble = false;
				// Counts every turn handed over, jailed or not; RollEvent unjails when this
				// reaches 4.
				this.gameData.currentPlayer.turnsInJail++;
				this.gameData.currentPlayer.turnsInRow = 0;

				// The next player is read before the current one is removed, because the queue
				// must still contain the current player to find its successor.
				PlayerData newPlayer = this.gameData.turnQueUe.nextOf( this.gameData.currentPlayer );
				if ( this.gameData.currentPlayer.isPlay != true )
				{
					this.gameData.currentPlayersList.remove( this.gameData.currentPlayer );
					this.gameData.turnQueUe.remove( this.gameData.currentPlayer );
				}
				this.gameData.currentPlayer = newPlayer;
			}
		}
	}

}
