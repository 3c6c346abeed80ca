// Stand-in for the afinal ORM (net.tsz.afinal): an SQL statement with its bind arguments.
package net.tsz.afinal.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class SqlInfo {
	private String sql;
	private final List<Object> bindArgs = new ArrayList<Object>();

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public void addValue(Object value) {
		bindArgs.add(value);
	}

	public Object[] getBindArgsAsArray() {
		return bindArgs.toArray();
	}

	public String[] getBindArgsAsStringArray() {
		String[] args = new String[bindArgs.size()];
		for (int i = 0; i < args.length; i++) {
			Object v = bindArgs.get(i);
			args[i] = v == null ? null : v.toString();
		}
		return args;
	}
}
