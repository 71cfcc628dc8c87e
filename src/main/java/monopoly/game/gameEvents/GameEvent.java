package monopoly.game.gameEvents;

import core.IDestroyable;

import monopoly.game.Game;

import org.apache.log4j.Logger;

/**
 * One step of a game's flow, run by the game's dispatcher under its type.
 */
public class GameEvent
implements IDestroyable
{
	private static Logger log = Logger.getLogger( GameEvent.class.getName() );

	public int type;

	protected Game game;

	public void setGame ( Game game )
	{
		this.game = game;
	}

	public Game getGame ()
	{
		return this.game;
	}

	public void handle ()
	{
		log.debug( "game " + this.game.gameId + " event " + this.type );
	}

	public boolean dispatch ( int eventType )
	{
		return this.game.dispatch( eventType );
	}

	public void destroy ()
	{
		this.game = null;
	}
}
