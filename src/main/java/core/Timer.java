package core;

/**
 * A one-shot timer polled by its owner's thread: tick() calls the listener once the time is up.
 */
public class Timer {

	private TimerListener listener;
	private long endTime;
	private boolean running = false;

	public void setLitener(TimerListener listener) {
		this.listener = listener;
	}

	public void start(long time) {
		endTime = System.currentTimeMillis() + time;
		running = true;
	}

	public void reset(long time) {
		start(time);
	}

	public void stop() {
		running = false;
	}

	public void tick() {
		if (running && System.currentTimeMillis() >= endTime) {
			stop();
			listener.onTimerComplete();
		}
	}

	public long getEndTime() {
		return endTime;
	}
}
