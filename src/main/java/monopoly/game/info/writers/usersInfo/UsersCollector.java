/*
 * A source of users, fetched one page of a given size at a time.
 */
package monopoly.game.info.writers.usersInfo;

import java.util.ArrayList;

import monopoly.data.UserData;

public interface UsersCollector {

    ArrayList<UserData> getUsers(int page, int pageSize);
}
