/*
 * Keeps sessions by id, starts a thread for each added session, and runs the passes of all
 * sessions one at a time through a single lock. Each thread loops. It sleeps for the session's
 * sleep time, then, holding passLock, returns if the session has exited or is no longer the one
 * mapped under its id. Otherwise it gives the waiting packets to the shared handler table and
 * calls afterRun. Removing, replacing or clearing a session therefore ends its thread once its
 * current sleep is over.
 */
package core.threading;

import core.net.PlayerConnection;
import core.net.Session;
import core.net.events.BaseEventHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Runs each session in a thread of its own, and moves connections between sessions.
 */
public class SessionManager {

	private static Logger log = Logger.getLogger(SessionManager.class.getName());

	/**
	 * Guarded by this object's monitor; getSessionsList returns a copy, so callers can iterate it
	 * without holding the lock.
	 */
	private HashMap<Integer, Session> sessions = new HashMap<Integer, Session>();

	private final Object passLock = new Object();

	private HashMap<Integer, BaseEventHandler> handlers = new HashMap<Integer, BaseEventHandler>();

	public void addHandler(int packetId, BaseEventHandler handler) {
		handlers.put(packetId, handler);
	}

	public synchronized void addSession(final Session session) {
		sessions.put(session.id, session);
		Thread thread = new Thread(() -> run(session), "session " + session.getName());
		thread.start();
	}

	/** Each pass: sleep, hand the arrived packets to their handlers, then afterRun(). */
	private void run(Session session) {
		while (true) {
			try {
				Thread.sleep(session.getSleepTime());
				// one pass at a time: the commands fill and send shared packets
				synchronized (passLock) {
					if (session.getIsExit() || getSession(session.id) != session)
						return;
					session.processPackets(handlers);
					session.afterRun();
				}
			} catch (InterruptedException e) {
				return;
			} catch (RuntimeException e) {
				log.error("session " + session.getName() + " failed", e);
			}
		}
	}

	public synchronized void removeSession(Session session) {
		// The two-argument remove drops the entry only while it still maps to this same session,
		// so a newer session under the same id stays.
		sessions.remove(session.id, session);
	}

	public synchronized Session getSession(int id) {
		return sessions.get(id);
	}

	public synchronized HashMap<Integer, Session> getSessionsList() {
		return new HashMap<Integer, Session>(sessions);
	}

	public synchronized Session getSessionByListenerId(int uid) {
		for (Session session : sessions.values())
			if (session.contains(uid))
				return session;
		return null;
	}

	public void transfer(PlayerConnection connection, int fromId, int toId) {
		// A missing session on either side is skipped; the connection leaves the old session
		// before it joins the new one.
		Session from = getSession(fromId);
		if (from != null)
			from.remove(connection);
		Session to = getSession(toId);
		if (to != null)
			to.add(connection);
	}

	/** Ends every session's thread. */
	public synchronized void destroy() {
		for (Session session : sessions.values())
			session.destroy();
		sessions.clear();
	}
}
