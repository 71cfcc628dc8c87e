/*
 * Holds connections keyed by connection id in a concurrent map, so other threads can add or remove
 * them while the session's thread works. processPackets drains each connection's queue in turn,
 * hands every packet to the handler for its id, and then runs onClose once for a connection that
 * has closed. Subclasses override start, afterRun and onClose. destroy only raises the exit flag
 * and leaves the connections open.
 */
package core.net;

import core.IDestroyable;
import core.net.events.BaseEventHandler;
import core.net.packets.BytePacket;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * A group of connections served by one thread (see SessionManager.addSession).
 */
public class Session implements IDestroyable {

	private static Logger log = Logger.getLogger(Session.class.getName());

	public int id;

	protected String name;

	protected ConcurrentHashMap<Integer, PlayerConnection> clients = new ConcurrentHashMap<Integer, PlayerConnection>();

	protected volatile boolean isExit = false;

	protected long sleepTime = 20;

	public Session(String name, int id) {
		this.name = name;
		this.id = id;
	}

	public void start() {
	}

	public void afterRun() {
	}

	/** Hands the packets that arrived from the clients to their handlers, and reports closed connections. */
	public void processPackets(Map<Integer, BaseEventHandler> handlers) {
		for (PlayerConnection connection : clients.values()) {
			BytePacket packet;
			// contains is checked before each packet, so if a handler moves the connection to
			// another session, its remaining packets stay queued for that session.
			while (contains(connection) && (packet = connection.incoming.poll()) != null) {
				connection.justConnected = false;
				BaseEventHandler handler = handlers.get(packet.id);
				if (handler == null) {
					log.warn("no handler for packet " + packet.id);
					continue;
				}
				try {
					handler.handle(packet, connection);
				} catch (RuntimeException e) {
					log.error("handler of packet " + packet.id + " failed", e);
				}
			}
			// Checked after the queue is drained, so packets that arrived before the close are
			// handled first.
			if (connection.closed && !connection.closeHandled && contains(connection)) {
				connection.closeHandled = true;
				onClose(connection);
			}
		}
	}

	public void onClose(PlayerConnection connection) {
		remove(connection);
	}

	public void remove(PlayerConnection playerConnection) {
		// Removes the entry only while the id still maps to this very connection, so a different
		// connection under the same id stays.
		clients.remove(playerConnection.connectionId, playerConnection);
	}

	public void remove(int connectionId) {
		clients.remove(connectionId);
	}

	public void add(PlayerConnection playerConnection) {
		clients.put(playerConnection.connectionId, playerConnection);
	}

	public boolean contains(PlayerConnection playerConnection) {
		// An identity check, not equals.
		return clients.get(playerConnection.connectionId) == playerConnection;
	}

	public boolean contains(int connectionId) {
		return clients.containsKey(connectionId);
	}

	public PlayerConnection get(int connectionId) {
		return clients.get(connectionId);
	}

	public void broadcastForAll(BytePacket packet) {
		for (PlayerConnection connection : clients.values())
			connection.send(packet);
	}

	public void broadcast(BytePacket packet, PlayerConnection except) {
		for (PlayerConnection connection : clients.values())
			if (connection != except)
				connection.send(packet);
	}

	public ConcurrentHashMap<Integer, PlayerConnection> getClients() {
		return clients;
	}

	public String getName() {
		return name;
	}

	public boolean getIsExit() {
		return isExit;
	}

	public long getSleepTime() {
		return sleepTime;
	}

	@Override
	public void destroy() {
		isExit = true;
	}
}
