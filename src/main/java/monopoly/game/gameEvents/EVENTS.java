/*
 * Integer ids of the game event types, used as keys in the dispatcher's map.
 */
package monopoly.game.gameEvents;

public class EVENTS
{
	public static final int GAME_START = 0;
	public static final int NEXT_PLAYER = 1;
	public static final int ROLL = 2;
	public static final int DO_FIELD_ACTION = 3;
	public static final int CIRCLE_END = 4;
}
