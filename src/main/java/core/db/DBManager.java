/*
 * Wraps a single JDBC connection shared by every caller, and the methods that use it directly are
 * synchronized, so statements from different threads run one at a time. Every statement is
 * prepared with its values bound as parameters. Errors are logged and turned into -1 or null
 * rather than thrown, and users are read and written through one fixed column list.
 */
package core.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import monopoly.data.UserData;

import org.apache.log4j.Logger;

/**
 * The database connection (MariaDB). Statements take their values as parameters.
 */
public class DBManager {

	private static Logger log = Logger.getLogger(DBManager.class.getName());

	/**
	 * 33 columns; saveUser binds its values in this exact order and its placeholder count must
	 * match, while readUser reads them by name.
	 */
	private static final String USER_COLUMNS = "uid, name, login, email, gender, photo_url, rightsLevel, dayLoginIn, "
			+ "lastVisitDate, dailyBonusLastReceivedDate, vipBonusExpiredDate, mafiaBonusExpiredDate, "
			+ "bonusBonusExpiredDate, ban_time, chat_ban_time, rankMoneyGame, rankWeeklyWinRate, rankWinRate, "
			+ "money_real, money_game, money_earn, level, currentExp, expToLevel, energy, energyMax, "
			+ "lastEnergyRegenTime, winCount, drawCount, loseCount, leaveCount, gamesPlayed, friendsList";

	private Connection connection;

	public DBManager(String url, String user, String password) throws SQLException {
		connection = DriverManager.getConnection(url, user, password);
	}

	/**
	 * Returns the affected row count, or -1 when the statement fails; the statement is closed
	 * either way.
	 */
	public synchronized int insert(String sql, Object... values) {
		try (PreparedStatement statement = prepare(sql, values)) {
			return statement.executeUpdate();
		} catch (SQLException e) {
			log.error("insert failed: " + sql, e);
			return -1;
		}
	}

	public int insert(DBQueryData data) {
		return insert(data.getSql(), data.getValues());
	}

	/** The result set stays open until the caller closes it. */
	public synchronized ResultSet query(String sql, Object... values) {
		try {
			PreparedStatement statement = prepare(sql, values);
			// closeOnCompletion ties the statement to its result set, so closing the result set
			// also closes the statement.
			statement.closeOnCompletion();
			return statement.executeQuery();
		} catch (SQLException e) {
			log.error("query failed: " + sql, e);
			// Callers must check for null, as getUserData does.
			return null;
		}
	}

	/**
	 * Binds the values to parameters 1, 2 and so on in order, so their count must equal the number
	 * of ? marks in sql.
	 */
	private PreparedStatement prepare(String sql, Object... values) throws SQLException {
		PreparedStatement statement = connection.prepareStatement(sql);
		for (int i = 0; i < values.length; i++)
			statement.setObject(i + 1, values[i]);
		return statement;
	}

	/**
	 * Returns null both when no row has that uid and when the read fails; calling the synchronized
	 * query from here works because the lock is reentrant.
	 */
	public synchronized UserData getUserData(int uid) {
		try (ResultSet rs = query("SELECT " + USER_COLUMNS + " FROM user WHERE uid=?", uid)) {
			return rs != null && rs.next() ? readUser(rs) : null;
		} catch (SQLException e) {
			log.error("user " + uid + " can't be read", e);
			return null;
		}
	}

	public static UserData readUser(ResultSet rs) throws SQLException {
		UserData u = new UserData();
		u.uid = rs.getInt("uid");
		u.name = rs.getString("name");
		u.login = rs.getString("login");
		u.email = rs.getString("email");
		u.gender = rs.getInt("gender");
		u.photo_url = rs.getString("photo_url");
		u.rightsLevel = rs.getInt("rightsLevel");
		u.dayLoginIn = rs.getInt("dayLoginIn");
		u.lastVisitDate = rs.getLong("lastVisitDate");
		u.dailyBonusLastReceivedDate = rs.getLong("dailyBonusLastReceivedDate");
		u.vipBonusExpiredDate = rs.getLong("vipBonusExpiredDate");
		u.mafiaBonusExpiredDate = rs.getLong("mafiaBonusExpiredDate");
		u.bonusBonusExpiredDate = rs.getLong("bonusBonusExpiredDate");
		u.ban_time = rs.getLong("ban_time");
		u.chat_ban_time = rs.getLong("chat_ban_time");
		u.rankMoneyGame = rs.getInt("rankMoneyGame");
		u.rankWeeklyWinRate = rs.getInt("rankWeeklyWinRate");
		u.rankWinRate = rs.getInt("rankWinRate");
		u.money_real = rs.getInt("money_real");
		// money_game is set through addMoneyGame with the stored value minus getMoney_game(); for
		// example, 0 held and 500 stored passes 500.
		u.addMoneyGame(rs.getInt("money_game") - u.getMoney_game());
		u.money_earn = rs.getInt("money_earn");
		u.level = rs.getInt("level");
		u.currentExp = rs.getInt("currentExp");
		u.expToLevel = rs.getInt("expToLevel");
		u.energy = rs.getInt("energy");
		u.energyMax = rs.getInt("energyMax");
		u.lastEnergyRegenTime = rs.getLong("lastEnergyRegenTime");
		u.winCount = rs.getInt("winCount");
		u.drawCount = rs.getInt("drawCount");
		u.loseCount = rs.getInt("loseCount");
		u.leaveCount = rs.getInt("leaveCount");
		u.gamesPlayed = rs.getInt("gamesPlayed");
		// friendsList holds space-separated ids: "3 17" gives 3 and 17, and the empty piece a
		// blank column yields is skipped.
		for (String friend : rs.getString("friendsList").split(" "))
			if (!friend.isEmpty())
				u.friendsList.add(Integer.parseInt(friend));
		// Called only after every field above has been filled.
		u.updateBonuses();
		return u;
	}

	/** Writes the whole row, inserting it when it isn't there yet. */
	public void saveUser(UserData u) {
		// Friends are written in the same form readUser splits: [3, 17] becomes "3 17" once trim
		// drops the trailing space.
		StringBuilder friends = new StringBuilder();
		for (Integer friend : u.friendsList)
			friends.append(friend).append(' ');
		// 32 copies of "?, " plus a final "?" give 33 placeholders, one for each column in
		// USER_COLUMNS.
		insert("REPLACE INTO user (" + USER_COLUMNS + ") VALUES (" + "?, ".repeat(32) + "?)", u.uid, u.name,
				u.login, u.email, u.gender, u.photo_url, u.rightsLevel, u.dayLoginIn, u.lastVisitDate,
				u.dailyBonusLastReceivedDate, u.vipBonusExpiredDate, u.mafiaBonusExpiredDate,
				u.bonusBonusExpiredDate, u.ban_time, u.chat_ban_time, u.rankMoneyGame, u.rankWeeklyWinRate,
				u.rankWinRate, u.money_real, u.getMoney_game(), u.money_earn, u.level, u.currentExp, u.expToLevel,
				u.energy, u.energyMax, u.lastEnergyRegenTime, u.winCount, u.drawCount, u.loseCount, u.leaveCount,
				u.gamesPlayed, friends.toString().trim());
	}

	public void close() {
		try {
			connection.close();
		} catch (SQLException e) {
			log.error("database close failed", e);
		}
	}
}
