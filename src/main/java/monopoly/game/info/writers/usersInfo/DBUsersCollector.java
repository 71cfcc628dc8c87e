/*
 * Reads one page of user rows, ordered by uid, into UserData objects; subclasses add a WHERE
 * clause and its parameter values.
 */
package monopoly.game.info.writers.usersInfo;

import core.db.DBManager;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;

import monopoly.data.UserData;

public class DBUsersCollector implements UsersCollector {

    private DBManager dbManager;

    public DBUsersCollector(DBManager dbManager) {
        this.dbManager = dbManager;
    }

    @Override
    public ArrayList<UserData> getUsers(int page, int pageSize) {
        return getUsers("", page, pageSize);
    }

    protected ArrayList<UserData> getUsers(String where, int page, int pageSize, Object... values) {
        ArrayList<UserData> users = new ArrayList<>();
        // Filter values come first, then the offset and row count for LIMIT ?, ?; page 2 with size
        // 20 appends 40 and 20.
        Object[] arguments = Arrays.copyOf(values, values.length + 2);
        arguments[values.length] = page * pageSize;
        arguments[values.length + 1] = pageSize;

        ResultSet rs = dbManager.query("SELECT * FROM user" + where + " ORDER BY uid LIMIT ?, ?", arguments);
        // A null result or an SQL error returns whatever users were read so far, which may be
        // none.
        if (rs == null)
            return users;
        try {
            while (rs.next())
                users.add(DBManager.readUser(rs));
            rs.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return users;
    }
}
