/*
 * Handles CIRCLE_END by paying the current player 2000; gameData must be set before handle runs.
 */
package monopoly.game.gameEvents;

import monopoly.game.data.GameData;

public class CircleEndEvent
extends GameEvent
{
	public static final int CIRCLE_MONEY = 2000;

	public GameData gameData;

	public CircleEndEvent ()
	{
		this.type = EVENTS.CIRCLE_END;
	}

	@Override
	public void handle ()
	{
		super.handle();
		this.gameData.currentPlayer.money += CIRCLE_MONEY;
	}
}
