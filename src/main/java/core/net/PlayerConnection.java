/*
 * Each connection owns a daemon reader thread, started by the constructor, that reads
 * length-prefixed frames, decodes them and queues them in incoming for a session to poll. send()
 * may be called from any thread, because it writes each whole frame under a lock on the output
 * stream so frames never interleave. Any read or write error closes the socket. The closed flag is
 * what the holding session checks before it runs its close handling.
 */
package core.net;

import core.net.packets.BytePacket;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.log4j.Logger;

/**
 * A player's TCP connection. Its reader thread decodes the frames that arrive into the incoming
 * queue; the session that holds the connection hands them to their handlers.
 */
public class PlayerConnection {

	private static Logger log = Logger.getLogger(PlayerConnection.class.getName());

	public int connectionId;
	public boolean login = false;
	public boolean justConnected = true;
	public boolean closed = false;
	/**
	 * Set by Session so that onClose runs only once per connection.
	 */
	public boolean closeHandled = false;
	public long lastDataTime = System.currentTimeMillis();
	/**
	 * Read progress: until a frame's length arrives, bytesNeeded is 4; after that it counts the
	 * body bytes still missing, while bufferLength counts those already read.
	 */
	public int bufferLength = 0;
	public int bytesNeeded = 4;

	public ConcurrentLinkedQueue<BytePacket> incoming = new ConcurrentLinkedQueue<BytePacket>();

	private Socket socket;
	private OutputStream output;

	public PlayerConnection(Socket socket, int connectionId) throws IOException {
		this.socket = socket;
		this.connectionId = connectionId;
		this.output = socket.getOutputStream();
		Thread reader = new Thread(this::read, "connection " + getAddress());
		reader.setDaemon(true);
		reader.start();
	}

	private void read() {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (true) {
				bytesNeeded = 4;
				bufferLength = 0;
				int length = in.readInt();
				byte[] body = new byte[length];
				bytesNeeded = length;
				// read may return fewer bytes than asked, so this loops until the body is full; -1
				// means the peer closed in the middle of a frame.
				while (bufferLength < length) {
					int read = in.read(body, bufferLength, length - bufferLength);
					if (read < 0)
						throw new IOException("connection closed");
					bufferLength += read;
					bytesNeeded = length - bufferLength;
				}
				lastDataTime = System.currentTimeMillis();
				incoming.add(BytePacket.decode(body));
			}
		} catch (IOException e) {
			log.debug("connection " + connectionId + " closed: " + e.getMessage());
		}
		// Reached after any read error, so closed becomes true and the session will notice.
		close();
	}

	public String getAddress() {
		return String.valueOf(socket.getRemoteSocketAddress());
	}

	public void send(BytePacket packet) {
		if (closed)
			return;
		try {
			byte[] frame = BytePacket.encode(packet.id, packet.input);
			synchronized (output) {
				output.write(frame);
				output.flush();
			}
		} catch (IOException e) {
			log.debug("send to " + connectionId + " failed: " + e.getMessage());
			close();
		}
	}

	public void close() {
		closed = true;
		try {
			socket.close();
		} catch (IOException e) {
		}
	}

	@Override
	public String toString() {
		return "PlayerConnection{" + connectionId + ", " + getAddress() + "}";
	}
}
