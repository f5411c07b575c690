// Stand-in for xUtils' WhereBuilder: a WHERE condition with "?" parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {

	final StringBuilder sql = new StringBuilder();
	final List<String> args = new ArrayList<String>();

	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder().add(null, column, op, value);
	}

	public WhereBuilder and(String column, String op, Object value) {
		return add("AND", column, op, value);
	}

	WhereBuilder add(String join, String column, String op, Object value) {
		if (join != null && sql.length() > 0) {
			sql.append(' ').append(join).append(' ');
		}
		if (value == null) {
			sql.append(column).append("=".equals(op) ? " IS NULL" : " " + op + " NULL");
		} else {
			sql.append(column).append(' ').append(op).append(" ?");
			args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
		}
		return this;
	}

	WhereBuilder add(String join, WhereBuilder other) {
		if (join != null && sql.length() > 0) {
			sql.append(' ').append(join).append(' ');
		}
		sql.append('(').append(other.sql).append(')');
		args.addAll(other.args);
		return this;
	}
}
