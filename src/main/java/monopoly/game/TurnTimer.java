/*
 * Timer subclass holding turn timing constants in milliseconds, where 1000 is one second.
 */
package monopoly.game;

import core.Timer;

public class TurnTimer extends Timer {

	public static final long second = 1000;

	public static final long baseTurnTime = 15000;

	public static final long animationTimeOut = 10000;

	public static final long baseExpandTime = 10000;

	public TurnTimer() {

	}

}
