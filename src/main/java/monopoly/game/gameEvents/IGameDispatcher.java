/*
 * Registers game events by type and runs the event for a type.
 */
package monopoly.game.gameEvents;

public interface IGameDispatcher
{
	void addEvent ( GameEvent event );

	boolean dispatch ( int eventType );
}
