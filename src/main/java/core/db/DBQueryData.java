package core.db;

import java.util.ArrayList;

/**
 * Builds a statement word by word: addData(column, value) writes `column=?` and keeps the value as
 * a parameter, with a comma between consecutive data.
 */
public class DBQueryData {

	private StringBuilder sql = new StringBuilder();
	private ArrayList<Object> values = new ArrayList<Object>();
	private boolean lastWasData = false;

	public DBQueryData clear() {
		sql.setLength(0);
		values.clear();
		lastWasData = false;
		return this;
	}

	public DBQueryData addArgument(String argument) {
		sql.append(argument).append(' ');
		lastWasData = false;
		return this;
	}

	public DBQueryData addData(String column, Object value) {
		if (lastWasData)
			sql.insert(sql.length() - 1, ',');
		sql.append(column).append("=? ");
		values.add(value);
		lastWasData = true;
		return this;
	}

	public DBQueryData getData() {
		return this;
	}

	public String getSql() {
		return sql.toString().trim();
	}

	public Object[] getValues() {
		return values.toArray();
	}
}
