/*
 * Callback that Timer.tick() runs once when a started timer's time is up.
 */
package core;

public interface TimerListener {
	void onTimerComplete();
}
