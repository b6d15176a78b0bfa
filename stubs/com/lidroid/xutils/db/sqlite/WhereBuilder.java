/*
 * Stand-in for xUtils 2's WhereBuilder (xUtils is served by no registry), written from this app's
 * calls only: conditions joined by AND, their values kept apart as bound parameters.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
	private final StringBuilder sql = new StringBuilder();
	private final List<String> args = new ArrayList<String>();

	/** A first condition such as b("flag", "=", 0) or b("roomid", "like", "12%"). */
	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder().and(column, op, value);
	}

	public WhereBuilder and(String column, String op, Object value) {
		sql.append(sql.length() == 0 ? "" : " AND ").append(column).append(' ').append(op)
				.append(" ?");
		args.add(String.valueOf(value));
		return this;
	}

	public String[] getArgs() {
		return args.toArray(new String[args.size()]);
	}

	@Override
	public String toString() {
		return sql.toString();
	}
}
