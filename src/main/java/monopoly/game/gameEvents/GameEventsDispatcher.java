/*
 * Maps each event type to one registered event and runs that event's handle on dispatch, returning
 * false for a type with no event.
 */
package monopoly.game.gameEvents;

import java.util.HashMap;

import monopoly.game.Game;

public class GameEventsDispatcher
implements IGameDispatcher
{
	private Game game;
	private HashMap<Integer, GameEvent> events = new HashMap<Integer, GameEvent>();

	public GameEventsDispatcher ( Game game )
	{
		this.game = game;
	}

	public void addEvent ( GameEvent event )
	{
		event.setGame( this.game );
		// A second event of the same type replaces the first.
		this.events.put( event.type, event );
	}

	public boolean dispatch ( int eventType )
	{
		GameEvent event = this.events.get( eventType );
		if ( event == null )
			return false;
		event.handle();
		return true;
	}

	public void destroy ()
	{
		for ( GameEvent event : this.events.values() )
			event.destroy();
		this.events.clear();
		this.game = null;
	}
}
