package monopoly.data;

import core.ChatMessage;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the server keeps in memory: the users seen since the start, the lobby chat, game counters.
 */
public class ApplicationData {

	/** The highest `games.uid`; the next game takes the one after it. */
	public int gamesLastUID;

	public int gamesPlayedInSession;

	public CopyOnWriteArrayList<ChatMessage> lobbyMessagesLog = new CopyOnWriteArrayList<ChatMessage>();

	private ConcurrentHashMap<Integer, UserData> users = new ConcurrentHashMap<Integer, UserData>();

	public UserData getUserById(int uid) {
		return users.get(uid);
	}

	public void putUser(UserData userData) {
		users.put(userData.uid, userData);
	}
}
