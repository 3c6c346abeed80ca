// Stand-in for the afinal ORM (net.tsz.afinal): turns the current cursor row into a bean. Each
// column label (aliases included) fills the field of the same name; labels without a field and
// NULL values are skipped. The class need not be a table.
package net.tsz.afinal.db.sqlite;

import android.database.Cursor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import net.tsz.afinal.db.table.TableInfo;

public class CursorUtils {

	public static <T> T getEntity(Cursor cursor, Class<T> clazz) throws Exception {
		Constructor<T> constructor = clazz.getDeclaredConstructor();
		constructor.setAccessible(true);
		T entity = constructor.newInstance();
		TableInfo table = TableInfo.get(clazz);
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			Field f = table.getField(cursor.getColumnName(i));
			if (f == null || cursor.isNull(i))
				continue;
			Class<?> type = f.getType();
			if (type == String.class)
				f.set(entity, cursor.getString(i));
			else if (type == int.class || type == Integer.class)
				f.set(entity, cursor.getInt(i));
			else if (type == long.class || type == Long.class)
				f.set(entity, cursor.getLong(i));
			else if (type == double.class || type == Double.class)
				f.set(entity, cursor.getDouble(i));
			else if (type == float.class || type == Float.class)
				f.set(entity, cursor.getFloat(i));
			else if (type == boolean.class || type == Boolean.class) {
				String s = cursor.getString(i);
				f.set(entity, "1".equals(s) || "true".equalsIgnoreCase(s));
			}
		}
		return entity;
	}
}
