/*
 * Pages through users whose rightsLevel is above 0, ordered by uid, using the parent's filtered
 * query.
 */
package monopoly.game.info.writers.usersInfo;

import core.db.DBManager;

import java.util.ArrayList;

import monopoly.data.UserData;

public class AdminsUsersCollector extends DBUsersCollector {

    public AdminsUsersCollector(DBManager dbManager) {
        super(dbManager);
    }

    @Override
    public ArrayList<UserData> getUsers(int page, int pageSize) {
        return getUsers(" WHERE rightsLevel > 0", page, pageSize);
    }
}
