package core.net.packets;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * A packet: its id, the values the server sends (input) and the values it received (output).
 * A frame is a 4-byte big-endian length of what follows, the 2-byte id, then each value as a
 * type byte and the value.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class BytePacket {

	public static final byte TYPE_INT = 1;
	public static final byte TYPE_DOUBLE = 2;
	public static final byte TYPE_STRING = 3;
	public static final byte TYPE_LIST = 4;

	public int id;
	public ArrayList input = new ArrayList();
	public ArrayList output = new ArrayList();

	public BytePacket(int id) {
		this.id = id;
	}

	public static byte[] encode(int id, List values) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(0);
		out.writeShort(id);
		writeList(out, values);
		byte[] frame = bytes.toByteArray();
		ByteBuffer.wrap(frame).putInt(frame.length - 4);
		return frame;
	}

	private static void writeList(DataOutputStream out, List values) throws IOException {
		for (Object value : values) {
			if (value instanceof Integer) {
				out.writeByte(TYPE_INT);
				out.writeInt((Integer) value);
			} else if (value instanceof Double || value instanceof Long) {
				out.writeByte(TYPE_DOUBLE);
				out.writeDouble(((Number) value).doubleValue());
			} else if (value instanceof List) {
				out.writeByte(TYPE_LIST);
				out.writeInt(((List) value).size());
				writeList(out, (List) value);
			} else {
				out.writeByte(TYPE_STRING);
				out.writeUTF(String.valueOf(value));
			}
		}
	}

	/** Decodes the body of a frame (what follows its length) into a packet's output. */
	public static BytePacket decode(byte[] body) throws IOException {
		DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(body));
		BytePacket packet = new BytePacket(in.readUnsignedShort());
		while (in.available() > 0)
			packet.output.add(readValue(in));
		return packet;
	}

	private static Object readValue(DataInputStream in) throws IOException {
		byte type = in.readByte();
		switch (type) {
		case TYPE_INT:
			return in.readInt();
		case TYPE_DOUBLE:
			return in.readDouble();
		case TYPE_STRING:
			return in.readUTF();
		case TYPE_LIST:
			int count = in.readInt();
			ArrayList list = new ArrayList();
			for (int i = 0; i < count; i++)
				list.add(readValue(in));
			return list;
		default:
			throw new IOException("unknown value type " + type);
		}
	}
}
