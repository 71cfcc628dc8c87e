/*
 * Resolves the user from the in-memory cache, then the database, and otherwise stores a new row
 * named by the packet's second value. Whichever copy is found is put into the cache again. The ban
 * is checked against the clock before any session change, so a banned connection stays in the
 * waiting session. On success the connection takes the uid as its id, is marked logged in, and
 * moves from WAITING_SESSION (-3) to the lobby (-2).
 */
package monopoly.net.events.lobbyEvents;

import core.db.DBManager;
import core.net.PlayerConnection;
import core.net.events.BaseEventHandler;
import core.net.packets.BytePacket;
import core.threading.SessionManager;

import java.util.ArrayList;

import monopoly.data.ApplicationData;
import monopoly.data.UserData;

/**
 * Login (uid, name): loads the user's row, or makes it at the first login, and moves the
 * connection into the lobby. Answers 1 on success, 0 to a user banned until later.
 */
public class LoginEvent extends BaseEventHandler {

	public static final int WAITING_SESSION = -3;

	private DBManager dbManager;
	private ApplicationData applicationData;
	private SessionManager sessionManager;

	@Override
	public void handle(BytePacket packet, PlayerConnection from) {
		int uid = (Integer) packet.output.get(0);
		UserData userData = applicationData.getUserById(uid);
		if (userData == null) {
			userData = dbManager.getUserData(uid);
		}
		if (userData == null) {
			userData = new UserData();
			userData.uid = uid;
			userData.name = (String) packet.output.get(1);
			dbManager.saveUser(userData);
		}
		applicationData.putUser(userData);

		packet.input = new ArrayList<Object>();
		// ban_time is in epoch milliseconds; 0 or any past time lets the user in.
		if (userData.ban_time > System.currentTimeMillis()) {
			packet.input.add(0);
			from.send(packet);
			return;
		}
		sessionManager.getSession(WAITING_SESSION).remove(from);
		from.connectionId = uid;
		from.login = true;
		sessionManager.getSession(-2).add(from);
		packet.input.add(1);
		from.send(packet);
	}

	public void setDbManager(DBManager dbManager) {
		this.dbManager = dbManager;
	}

	public void setApplicationData(ApplicationData applicationData) {
		this.applicationData = applicationData;
	}

	public void setSessionManager(SessionManager sessionManager) {
		this.sessionManager = sessionManager;
	}
}
