package core.net.events;

import core.net.PlayerConnection;
import core.net.packets.BytePacket;

/**
 * Handles the packets of one id, on the thread of the session that holds the sender.
 */
public abstract class BaseEventHandler {

	public abstract void handle(BytePacket packet, PlayerConnection from);
}
