// Stand-in for the afinal ORM (net.tsz.afinal): what a bean class maps to in SQLite, read once per
// class by reflection: the table name (@Table, else the class name with '.' replaced by '_'), the
// primary key (@Id, else a field named id or _id, else none) and the stored columns (every
// non-static field of a plain type without @Transient, the column named after the field).
package net.tsz.afinal.db.table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

public class TableInfo {

	private static final Map<Class<?>, TableInfo> CACHE = new ConcurrentHashMap<Class<?>, TableInfo>();

	private final String tableName;
	private final Field idField;
	private final List<Field> columns;
	private final Map<String, Field> fields;

	private TableInfo(Class<?> clazz) {
		Table table = clazz.getAnnotation(Table.class);
		tableName = table != null ? table.name() : clazz.getName().replace('.', '_');

		Map<String, Field> all = new HashMap<String, Field>();
		List<Field> cols = new ArrayList<Field>();
		Field id = null;
		Field namedId = null;
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || all.containsKey(f.getName()))
					continue;
				f.setAccessible(true);
				all.put(f.getName(), f);
				if (f.isAnnotationPresent(Transient.class) || !isPlainType(f.getType()))
					continue;
				cols.add(f);
				if (f.isAnnotationPresent(Id.class))
					id = f;
				else if (namedId == null && ("id".equals(f.getName()) || "_id".equals(f.getName())))
					namedId = f;
			}
		}
		idField = id != null ? id : namedId;
		columns = Collections.unmodifiableList(cols);
		fields = Collections.unmodifiableMap(all);
	}

	public static TableInfo get(Class<?> clazz) {
		TableInfo info = CACHE.get(clazz);
		if (info == null) {
			info = new TableInfo(clazz);
			CACHE.put(clazz, info);
		}
		return info;
	}

	static boolean isPlainType(Class<?> type) {
		return type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type)
				|| type == Boolean.class || type == Character.class;
	}

	public String getTableName() {
		return tableName;
	}

	/** The primary key field, or null when the class has none. */
	public Field getIdField() {
		return idField;
	}

	/** The stored fields, the key included; each column is named after its field. */
	public List<Field> getColumns() {
		return columns;
	}

	/** Any non-static field by name, @Transient ones too (query aliases can fill them). */
	public Field getField(String name) {
		return fields.get(name);
	}
}
