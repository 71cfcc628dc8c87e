/*
 * Rolls the dice for the current player and moves them on the 40-field board. A third double in a
 * row jails the player. A jailed player stays put and only the field action runs, unless
 * turnsInJail has reached 4, which frees and moves them. setJail must be called before handle.
 */
package monopoly.game.gameEvents;

import monopoly.game.Jail;
import monopoly.game.TurnTimer;
import monopoly.game.data.GameData;
import monopoly.game.data.PlayerData;
import monopoly.game.data.RollData;
import monopoly.net.commands.CommandsManager;
import monopoly.net.commands.TurnCommand;

public class RollEvent
extends GameEvent
{
	public RollEvent ()
	{
		this.type = EVENTS.ROLL;
	}

	public void destroy()
	{
		this.playerData = null;
		this.rollData = null;
		this.jail = null;
		super.destroy();
	}

	@Override
	public void handle()
	{
		super.handle();

		GameData gameData = this.getGame().gameData;
		this.rollData = gameData.rollData;
		this.playerData = gameData.currentPlayer;

		this.roll();

		if ( this.rollData.isDouble )
			this.playerData.turnsInRow++;

		// Doubles add to turnsInRow, and NextPlayerEvent resets it when the turn passes, so this
		// counts doubles in one run of turns. Example: double, double, double gives 3, and the
		// player is jailed without moving.
		if ( this.playerData.turnsInRow == 3 )
		{
			this.jail.jailPlayer();
		}
		else
		{
			if ( this.playerData.isJail == true )
			{
				if ( this.playerData.turnsInJail == 4 )
					this.jail.unjail( this.playerData );
				else
				{
					/// jailed player does not move; only the field action runs
					this.getGame().turnTimer.reset( TurnTimer.baseTurnTime );
					// Resets the timer to the base time rather than the 10000 ms used after a
					// move.
					this.dispatch( EVENTS.DO_FIELD_ACTION  );
					return;
				}
			}
			this.turn();
		}
	}

	private PlayerData playerData;
	private RollData rollData;
	private Jail jail;

	private void roll()
	{
		this.rollData.roll();
	}

	private void turn()
	{
		this.getGame().gameData.turn++;

		this.playerData.currentField += this.rollData.diceTotal;
		this.playerData.lastTurnDouble = this.rollData.isDouble;

		// One subtraction is enough because a roll is at most 12. Example: field 35 plus 8 is 43,
		// which becomes field 3 and dispatches CIRCLE_END.
		if ( this.playerData.currentField >= 40 )
		{
			this.playerData.currentField -= 40;
			this.dispatch( EVENTS.CIRCLE_END );
		}

		this.getGame().turnTimer.reset( 10000L );
		TurnCommand turnCommand = (TurnCommand) CommandsManager.getInstance().getCommand( TurnCommand.class );
		turnCommand.execute( this.getGame() );
	}

	public void setJail ( Jail jail )
	{
		this.jail = jail;
	}
}
