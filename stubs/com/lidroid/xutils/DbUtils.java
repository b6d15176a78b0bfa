/*
 * Stand-in for xUtils 2's DbUtils (xUtils is served by no registry), written from this app's calls
 * only: a real SQLite store through android.database.sqlite. A class's table has a column per
 * field (static and @Transient fields left out, the @Id field as primary key, enums stored by
 * name) and is made on first use.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {
	private static final String NAME = "xUtils.db";
	private static DbUtils instance;

	private final SQLiteDatabase database;
	private final String path;
	private final Set<Class<?>> tables = new HashSet<Class<?>>();

	private DbUtils(SQLiteDatabase database, String path) {
		this.database = database;
		this.path = path;
	}

	/** The one database of the application. */
	public static synchronized DbUtils create(Context context) {
		String path = context.getDatabasePath(NAME).getPath();
		if (instance == null || !instance.path.equals(path)) {
			instance = new DbUtils(context.openOrCreateDatabase(NAME, Context.MODE_PRIVATE, null), path);
		}
		return instance;
	}

	/** Inserts the entity's row, or replaces the row with the same id. */
	public void saveOrUpdate(Object entity) throws DbException {
		try {
			ContentValues values = new ContentValues();
			for (Field field : columns(entity.getClass())) {
				Object value = field.get(entity);
				if (value == null) {
					values.putNull(field.getName());
				} else if (value instanceof Boolean) {
					values.put(field.getName(), (Boolean) value ? 1 : 0);
				} else if (value instanceof Number) {
					values.put(field.getName(), ((Number) value).longValue());
				} else {
					values.put(field.getName(), value instanceof Enum ? ((Enum<?>) value).name()
							: value.toString());
				}
			}
			database.replaceOrThrow(table(entity.getClass()), null, values);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <T> List<T> findAll(Selector selector) throws DbException {
		Class<T> type = (Class<T>) selector.getEntityType();
		WhereBuilder where = selector.getWhereBuilder();
		List<T> found = new ArrayList<T>();
		try {
			// A class never saved gets its table made here and an empty list back. xUtils returns
			// null from findAll when the table does not exist.
			Cursor cursor = database.rawQuery("SELECT * FROM " + table(type)
					+ (where == null ? "" : " WHERE " + where), where == null ? null : where.getArgs());
			while (cursor.moveToNext()) {
				T entity = type.newInstance();
				for (Field field : columns(type)) {
					int column = cursor.getColumnIndexOrThrow(field.getName());
					Class<?> kind = field.getType();
					if (cursor.isNull(column)) {
						continue;
					} else if (kind == boolean.class) {
						field.set(entity, cursor.getInt(column) != 0);
					} else if (kind == int.class) {
						field.set(entity, cursor.getInt(column));
					} else if (kind == long.class) {
						field.set(entity, cursor.getLong(column));
					} else if (kind.isEnum()) {
						field.set(entity, Enum.valueOf((Class<Enum>) kind, cursor.getString(column)));
					} else {
						field.set(entity, cursor.getString(column));
					}
				}
				found.add(entity);
			}
			cursor.close();
		} catch (Exception e) {
			throw new DbException(e);
		}
		return found;
	}

	/** The class's table name, the table made on the first use of the class. */
	private String table(Class<?> type) {
		String name = type.getName().replace('.', '_');
		if (!tables.add(type)) {
			return name;
		}
		StringBuilder definition = new StringBuilder();
		for (Field field : columns(type)) {
			Class<?> kind = field.getType();
			boolean integer = kind == boolean.class || kind == int.class || kind == long.class;
			definition.append(definition.length() == 0 ? "" : ", ").append(field.getName())
					.append(integer ? " INTEGER" : " TEXT")
					.append(field.isAnnotationPresent(Id.class) ? " PRIMARY KEY" : "");
		}
		database.execSQL("CREATE TABLE IF NOT EXISTS " + name + " (" + definition + ")");
		return name;
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> columns = new ArrayList<Field>();
		for (Field field : type.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers()) && !field.isAnnotationPresent(Transient.class)) {
				field.setAccessible(true);
				columns.add(field);
			}
		}
		return columns;
	}
}
