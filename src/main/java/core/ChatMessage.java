/*
 * Plain holder of one chat message: a user id, a session id and its text.
 */
package core;

public class ChatMessage {
	public int userId;
	public int sessionId;
	public String message;

	public ChatMessage(int userId, int sessionId, String message) {
		this.userId = userId;
		this.sessionId = sessionId;
		this.message = message;
	}
}
