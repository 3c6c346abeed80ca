// Stand-in for the afinal ORM (net.tsz.afinal): builds the SQL that DBHelper runs for a bean class
// (table and columns from TableInfo). Values go in as bind arguments; where and order strings are
// raw SQL from the callers.
package net.tsz.afinal.db.sqlite;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.db.table.KeyValue;
import net.tsz.afinal.db.table.TableInfo;

public class SqlBuilder {

	public static String getSelectSQL(Class<?> clazz) {
		return "SELECT * FROM " + TableInfo.get(clazz).getTableName();
	}

	public static String getSelectSQLByWhere(Class<?> clazz, String strWhere) {
		String sql = getSelectSQL(clazz);
		if (strWhere != null && strWhere.trim().length() > 0)
			sql += " WHERE " + strWhere;
		return sql;
	}

	/** SELECT by primary key, or null when the class has no key. */
	public static SqlInfo getSelectSqlAsSqlInfo(Class<?> clazz, Object idValue) {
		TableInfo table = TableInfo.get(clazz);
		Field id = table.getIdField();
		if (id == null)
			return null;
		SqlInfo info = new SqlInfo();
		info.setSql(getSelectSQL(clazz) + " WHERE " + id.getName() + " = ?");
		info.addValue(idValue);
		return info;
	}

	/**
	 * UPDATE of every non-null column by primary key. A null key matches no row.
	 */
	public static SqlInfo getUpdateSqlAsSqlInfo(Object entity) {
		TableInfo table = TableInfo.get(entity.getClass());
		Field id = table.getIdField();
		if (id == null)
			throw new IllegalArgumentException(entity.getClass().getName() + " has no primary key");
		SqlInfo info = new SqlInfo();
		StringBuilder sql = new StringBuilder("UPDATE ").append(table.getTableName()).append(" SET ");
		boolean first = true;
		for (Field f : table.getColumns()) {
			if (f == id)
				continue;
			Object value = getValue(f, entity);
			if (value == null)
				continue;
			sql.append(first ? "" : ",").append(f.getName()).append("=?");
			info.addValue(value.toString());
			first = false;
		}
		sql.append(" WHERE ").append(id.getName()).append("=?");
		Object idValue = getValue(id, entity);
		info.addValue(idValue == null ? null : idValue.toString());
		info.setSql(sql.toString());
		return info;
	}

	/**
	 * One (column, value) per stored field that has a value. A numeric key left at 0 is left out,
	 * so that SQLite gives the row a new one.
	 */
	public static List<KeyValue> getSaveKeyValueListByEntity(Object entity) {
		TableInfo table = TableInfo.get(entity.getClass());
		List<KeyValue> list = new ArrayList<KeyValue>();
		for (Field f : table.getColumns()) {
			Object value = getValue(f, entity);
			if (value == null)
				continue;
			if (f == table.getIdField() && value instanceof Number && ((Number) value).longValue() == 0)
				continue;
			list.add(new KeyValue(f.getName(), value));
		}
		return list;
	}

	public static String buildDeleteSql(Class<?> clazz, String strWhere) {
		String sql = "DELETE FROM " + TableInfo.get(clazz).getTableName();
		if (strWhere != null && strWhere.trim().length() > 0)
			sql += " WHERE " + strWhere;
		return sql;
	}

	private static Object getValue(Field f, Object entity) {
		try {
			return f.get(entity);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
