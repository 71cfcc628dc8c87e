package client;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import core.net.packets.BytePacket;

/**
 * A stand-in for the players' game client, for trying the server by hand.
 * Usage: java -cp target/monopoly-server.jar client.GameClient [host] [port]
 * Each line of standard input is a packet id then values separated by spaces: an integer is an int,
 * a number with a dot a double, [1,2,3] a list of ints ([] empty), "some text" or any other word a string.
 * Every packet received is printed as "<- id [values]".
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class GameClient {

	public static void main(String[] args) throws IOException {
		String host = args.length > 0 ? args[0] : "localhost";
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 7788;
		Socket socket = new Socket(host, port);
		Thread reader = new Thread(() -> read(socket), "reader");
		reader.setDaemon(true);
		reader.start();
		OutputStream out = socket.getOutputStream();
		BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = stdin.readLine()) != null) {
			List<String> tokens = tokenize(line);
			if (tokens.isEmpty())
				continue;
			try {
				int id = Integer.parseInt(tokens.get(0));
				List values = new ArrayList();
				for (String token : tokens.subList(1, tokens.size()))
					values.add(parse(token));
				out.write(BytePacket.encode(id, values));
				out.flush();
			} catch (NumberFormatException e) {
				System.err.println("bad line: " + e.getMessage());
			}
		}
		socket.close();
	}

	private static void read(Socket socket) {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (true) {
				byte[] body = new byte[in.readInt()];
				in.readFully(body);
				BytePacket packet = BytePacket.decode(body);
				System.out.println("<- " + packet.id + " " + packet.output);
			}
		} catch (IOException e) {
			if (!socket.isClosed()) {
				System.err.println("connection closed: " + e);
				System.exit(0);
			}
		}
	}

	/** Splits a line on spaces, keeping "quoted text" and [lists] whole. */
	private static List<String> tokenize(String line) {
		List<String> tokens = new ArrayList<>();
		int i = 0;
		while (i < line.length()) {
			char c = line.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
				continue;
			}
			int stop = i + 1;
			if (c == '"' || c == '[') {
				stop = line.indexOf(c == '"' ? '"' : ']', i + 1) + 1;
				if (stop == 0)
					stop = line.length();
			} else {
				while (stop < line.length() && !Character.isWhitespace(line.charAt(stop)))
					stop++;
			}
			tokens.add(line.substring(i, stop));
			i = stop;
		}
		return tokens;
	}

	private static Object parse(String token) {
		if (token.length() >= 2 && token.startsWith("\"") && token.endsWith("\""))
			return token.substring(1, token.length() - 1);
		if (token.startsWith("[") && token.endsWith("]")) {
			List list = new ArrayList();
			for (String item : token.substring(1, token.length() - 1).split(","))
				if (!item.isBlank())
					list.add(Integer.parseInt(item.trim()));
			return list;
		}
		if (token.matches("-?\\d+"))
			return Integer.parseInt(token);
		if (token.matches("-?(\\d+\\.\\d*|\\.\\d+)"))
			return Double.parseDouble(token);
		return token;
	}
}
