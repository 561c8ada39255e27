/*
 * Stand-in for afinal's FinalDb (net.tsz.afinal, not served by any registry): a small ORM over
 * android.database.sqlite with just the methods this app calls.
 *
 * - create(context, dbName) returns one instance per database name, opened through a
 *   SQLiteOpenHelper (version 1, onCreate/onUpgrade do nothing): the file in the app's databases
 *   folder, which the app's DBUtils fills with the bundled catalogue first.
 * - An entity maps to the table its @Table names (else its class name with '.' -> '_'); every
 *   non-static field of type int/Integer/long/Long/String is a column of the same name; "_id" is
 *   the key (autoincrement, never inserted).
 * - A table missing from the file is created with typed columns (INTEGER for int/Integer/long/Long,
 *   TEXT for String), and a column missing from an existing table is added, so that the numeric
 *   WHERE clauses the callers write ("is_custom == 0", "save_time = 20240131") compare numbers.
 * - Values are always bound with their types; the WHERE and ORDER BY strings the callers pass are
 *   used as given.
 * - save/saveBindId/update write the non-null fields only; saveBindId sets _id to the new rowid;
 *   find* return empty lists, never null; findById returns null when there is no such row; a NULL
 *   column leaves the field as the entity initialised it.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.annotation.sqlite.Table;

public class FinalDb {

	private static final String TAG = "FinalDb";
	private static final String ID = "_id";
	private static final HashMap<String, FinalDb> daoMap = new HashMap<String, FinalDb>();

	private final SQLiteDatabase db;
	private final Set<Class<?>> checkedTables = new HashSet<Class<?>>();
	private final Map<Class<?>, TableInfo> tableInfos = new HashMap<Class<?>, TableInfo>();

	private FinalDb(Context context, String dbName) {
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		db = new SQLiteOpenHelper(appContext, dbName, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase database) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
			}

			@Override
			public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	/** One instance per database name. */
	public static synchronized FinalDb create(Context context, String dbName) {
		FinalDb dao = daoMap.get(dbName);
		if (dao == null) {
			dao = new FinalDb(context, dbName);
			daoMap.put(dbName, dao);
		}
		return dao;
	}

	/** Inserts the entity's non-null fields (never _id). */
	public void save(Object entity) {
		insert(entity);
	}

	/** Inserts the entity's non-null fields (never _id) and sets its _id to the new rowid. */
	public boolean saveBindId(Object entity) {
		long rowId = insert(entity);
		TableInfo info = getTableInfo(entity.getClass());
		if (info.idField != null) {
			setValue(info.idField, entity, rowId);
		}
		return rowId != -1;
	}

	/** Writes the entity's non-null fields into the row with its _id. */
	public void update(Object entity) {
		TableInfo info = checkTable(entity.getClass());
		Object id = getId(info, entity);
		ContentValues values = toContentValues(info, entity);
		if (values.size() == 0) {
			return;
		}
		db.update(quote(info.tableName), values, idWhere(id), new String[] { String.valueOf(id) });
	}

	/** Deletes the row with the entity's _id. */
	public void delete(Object entity) {
		TableInfo info = checkTable(entity.getClass());
		Object id = getId(info, entity);
		deleteById(entity.getClass(), id);
	}

	public void deleteById(Class<?> clazz, Object id) {
		TableInfo info = checkTable(clazz);
		if (id == null) {
			throw new IllegalArgumentException("id is null");
		}
		db.delete(quote(info.tableName), idWhere(id), new String[] { String.valueOf(id) });
	}

	/** Deletes the rows matching strWhere (all rows when it is empty). */
	public void deleteByWhere(Class<?> clazz, String strWhere) {
		TableInfo info = checkTable(clazz);
		String sql = "DELETE FROM " + quote(info.tableName);
		if (strWhere != null && strWhere.trim().length() > 0) {
			sql += " WHERE " + strWhere;
		}
		Log.d(TAG, sql);
		db.execSQL(sql);
	}

	/** The row with this _id, or null. */
	public <T> T findById(Object id, Class<T> clazz) {
		TableInfo info = checkTable(clazz);
		if (id == null) {
			return null;
		}
		List<T> list = query(clazz, "SELECT * FROM " + quote(info.tableName) + " WHERE " + idWhere(id) + " LIMIT 1",
				new String[] { String.valueOf(id) });
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		return findAllByWhere(clazz, strWhere, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy) {
		TableInfo info = checkTable(clazz);
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(info.tableName));
		if (strWhere != null && strWhere.trim().length() > 0) {
			sql.append(" WHERE ").append(strWhere);
		}
		if (orderBy != null && orderBy.trim().length() > 0) {
			sql.append(" ORDER BY ").append(orderBy);
		}
		return query(clazz, sql.toString(), null);
	}

	/* ------------------------------------------------------------------ */

	private long insert(Object entity) {
		TableInfo info = checkTable(entity.getClass());
		ContentValues values = toContentValues(info, entity);
		if (values.size() == 0) {
			return db.insertOrThrow(quote(info.tableName), ID, values);
		}
		return db.insertOrThrow(quote(info.tableName), null, values);
	}

	private <T> List<T> query(Class<T> clazz, String sql, String[] args) {
		Log.d(TAG, sql);
		TableInfo info = getTableInfo(clazz);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.rawQuery(sql, args);
		try {
			String[] names = cursor.getColumnNames();
			while (cursor.moveToNext()) {
				T entity = newInstance(clazz);
				for (int i = 0; i < names.length; i++) {
					Field field = info.fields.get(names[i].toLowerCase(Locale.US));
					if (field == null || cursor.isNull(i)) {
						continue;
					}
					readColumn(cursor, i, field, entity);
				}
				list.add(entity);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private static void readColumn(Cursor cursor, int index, Field field, Object entity) {
		Class<?> type = field.getType();
		try {
			if (type == int.class || type == Integer.class) {
				field.set(entity, cursor.getInt(index));
			} else if (type == long.class || type == Long.class) {
				field.set(entity, cursor.getLong(index));
			} else {
				field.set(entity, cursor.getString(index));
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static void setValue(Field field, Object entity, long value) {
		Class<?> type = field.getType();
		try {
			if (type == int.class || type == Integer.class) {
				field.set(entity, (int) value);
			} else if (type == long.class || type == Long.class) {
				field.set(entity, value);
			} else {
				field.set(entity, String.valueOf(value));
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static <T> T newInstance(Class<T> clazz) {
		try {
			java.lang.reflect.Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception e) {
			throw new RuntimeException("cannot create " + clazz.getName(), e);
		}
	}

	private static ContentValues toContentValues(TableInfo info, Object entity) {
		ContentValues values = new ContentValues();
		for (Field field : info.fields.values()) {
			if (field == info.idField) {
				continue;
			}
			Object value;
			try {
				value = field.get(entity);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			if (value == null) {
				continue;
			}
			if (value instanceof Integer) {
				values.put(field.getName(), (Integer) value);
			} else if (value instanceof Long) {
				values.put(field.getName(), (Long) value);
			} else {
				values.put(field.getName(), value.toString());
			}
		}
		return values;
	}

	private static Object getId(TableInfo info, Object entity) {
		Object id = null;
		if (info.idField != null) {
			try {
				id = info.idField.get(entity);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		if (id == null) {
			throw new IllegalArgumentException(entity.getClass().getName() + ": _id is null");
		}
		return id;
	}

	/** "_id" compared as a number when the id is one, so the binding keeps its type. */
	private static String idWhere(Object id) {
		if (id instanceof Number || String.valueOf(id).matches("-?\\d+")) {
			return quote(ID) + " = CAST(? AS INTEGER)";
		}
		return quote(ID) + " = ?";
	}

	private static String quote(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	/** Table information of the class, and its table made sure of (created or completed) once. */
	private synchronized TableInfo checkTable(Class<?> clazz) {
		TableInfo info = getTableInfo(clazz);
		if (checkedTables.contains(clazz)) {
			return info;
		}
		Set<String> existing = new HashSet<String>();
		Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(info.tableName) + ")", null);
		try {
			int nameIndex = cursor.getColumnIndex("name");
			while (cursor.moveToNext()) {
				existing.add(cursor.getString(nameIndex).toLowerCase(Locale.US));
			}
		} finally {
			cursor.close();
		}
		if (existing.isEmpty()) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(info.tableName))
					.append(" (").append(quote(ID)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field field : info.fields.values()) {
				if (field != info.idField) {
					sql.append(", ").append(quote(field.getName())).append(' ').append(columnType(field));
				}
			}
			sql.append(')');
			Log.d(TAG, sql.toString());
			db.execSQL(sql.toString());
		} else {
			// Unlike afinal's FinalDb, which only creates a table that does not exist yet, this
			// stub also adds to an existing table each mapped column that it lacks.
			for (Field field : info.fields.values()) {
				if (field != info.idField && !existing.contains(field.getName().toLowerCase(Locale.US))) {
					String sql = "ALTER TABLE " + quote(info.tableName) + " ADD COLUMN " + quote(field.getName()) + " "
							+ columnType(field);
					Log.d(TAG, sql);
					db.execSQL(sql);
				}
			}
		}
		checkedTables.add(clazz);
		return info;
	}

	private static String columnType(Field field) {
		return field.getType() == String.class ? "TEXT" : "INTEGER";
	}

	private synchronized TableInfo getTableInfo(Class<?> clazz) {
		TableInfo info = tableInfos.get(clazz);
		if (info == null) {
			info = new TableInfo(clazz);
			tableInfos.put(clazz, info);
		}
		return info;
	}

	private static class TableInfo {
		final String tableName;
		/** mapped fields by lower-case column name, in declaration order */
		final Map<String, Field> fields = new LinkedHashMap<String, Field>();
		Field idField;

		TableInfo(Class<?> clazz) {
			Table table = clazz.getAnnotation(Table.class);
			tableName = table != null ? table.name() : clazz.getName().replace('.', '_');
			List<Class<?>> hierarchy = new ArrayList<Class<?>>();
			for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
				hierarchy.add(0, c);
			}
			for (Class<?> c : hierarchy) {
				for (Field field : c.getDeclaredFields()) {
					int modifiers = field.getModifiers();
					if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
						continue;
					}
					Class<?> type = field.getType();
					if (type != int.class && type != Integer.class && type != long.class && type != Long.class
							&& type != String.class) {
						continue;
					}
					field.setAccessible(true);
					fields.put(field.getName().toLowerCase(Locale.US), field);
					if (ID.equals(field.getName())) {
						idField = field;
					}
				}
			}
		}
	}
}
