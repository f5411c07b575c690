// Stand-in for xUtils' Selector: a SELECT on one bean class's table.
package com.lidroid.xutils.db.sqlite;

import java.util.List;

public class Selector {

	private final Class<?> type;
	private final WhereBuilder where = new WhereBuilder();
	private String orderBy;
	private int limit = -1;
	private int offset = 0;

	private Selector(Class<?> type) {
		this.type = type;
	}

	public static Selector from(Class<?> type) {
		return new Selector(type);
	}

	public Selector where(String column, String op, Object value) {
		where.add("AND", column, op, value);
		return this;
	}

	public Selector where(WhereBuilder builder) {
		where.add("AND", builder);
		return this;
	}

	public Selector and(String column, String op, Object value) {
		where.add("AND", column, op, value);
		return this;
	}

	public Selector or(WhereBuilder builder) {
		where.add("OR", builder);
		return this;
	}

	/** desc true = descending. */
	public Selector orderBy(String column, boolean desc) {
		orderBy = column + (desc ? " DESC" : " ASC");
		return this;
	}

	public Selector limit(int limit) {
		this.limit = limit;
		return this;
	}

	public Selector offset(int offset) {
		this.offset = offset;
		return this;
	}

	public Class<?> getEntityType() {
		return type;
	}

	/** The SQL for the given table name; its "?" values are in {@link #getArgs()}. */
	public String toSql(String table) {
		StringBuilder sb = new StringBuilder("SELECT * FROM ").append(table);
		if (where.sql.length() > 0) {
			sb.append(" WHERE ").append(where.sql);
		}
		if (orderBy != null) {
			sb.append(" ORDER BY ").append(orderBy);
		}
		if (limit >= 0 || offset > 0) {
			sb.append(" LIMIT ").append(limit).append(" OFFSET ").append(offset);
		}
		return sb.toString();
	}

	public String[] getArgs() {
		List<String> args = where.args;
		return args.toArray(new String[args.size()]);
	}
}
