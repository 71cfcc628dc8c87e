/*
 * Collects the users behind every client connection of every session in the session manager. Each
 * PlayerConnection's connectionId is resolved through applicationData, and connections with no
 * user record are dropped. One page of the result is returned, which UsersMainPageWriter uses for
 * its "online" group.
 */
package monopoly.game.info.writers.usersInfo;

import core.net.PlayerConnection;
import core.net.Session;
import core.threading.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import monopoly.data.ApplicationData;
import monopoly.data.UserData;

public class OnlineUsersCollector implements UsersCollector {

    private SessionManager sessionManager;
    private ApplicationData applicationData;

    public OnlineUsersCollector(SessionManager sessionManager,
                                ApplicationData applicationData){
        this.sessionManager = sessionManager;
        this.applicationData = applicationData;
    }

    @Override
    public ArrayList<UserData> getUsers(int page, int pageSize) {

        // The list is rebuilt on every call, and its order follows map iteration order, which
        // HashMap does not define. Page boundaries can therefore shift between requests.
        ArrayList<UserData> userDatas = new ArrayList<>();

        HashMap<Integer, Session> sessionsList = sessionManager.getSessionsList();

        for(Map.Entry<Integer, Session> sessionsEntry: sessionsList.entrySet()){
            Session session = sessionsEntry.getValue();
            // Iterating a ConcurrentHashMap is weakly consistent, so clients joining or leaving
            // during the walk do not raise ConcurrentModificationException.
            ConcurrentHashMap<Integer, PlayerConnection> clients = session.getClients();

            for(Map.Entry<Integer, PlayerConnection> clientsEntry: clients.entrySet()){
                PlayerConnection playerConnection = clientsEntry.getValue();

                UserData userData = applicationData.getUserById(playerConnection.connectionId);
                if(userData != null)
                    userDatas.add(userData);
            }
        }

        // Both ends are clamped to the list size. With 120 users and a page size of 50, page 2
        // covers 100 to 120 and page 5 is empty. The copy detaches the result from the full list.
        int from = Math.min(page * pageSize, userDatas.size());
        return new ArrayList<>(userDatas.subList(from, Math.min(from + pageSize, userDatas.size())));
    }

}
