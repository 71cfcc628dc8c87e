/*
 * Pages through users whose ban_time is later than the current time, which is passed as the
 * query's first parameter, ordered by uid.
 */
package monopoly.game.info.writers.usersInfo;

import core.db.DBManager;

import java.util.ArrayList;

import monopoly.data.UserData;

public class BannedUsersCollector extends DBUsersCollector {

    public BannedUsersCollector(DBManager dbManager) {
        super(dbManager);
    }

    @Override
    public ArrayList<UserData> getUsers(int page, int pageSize) {
        return getUsers(" WHERE ban_time > ?", page, pageSize, System.currentTimeMillis());
    }
}
