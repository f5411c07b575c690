// Stand-in for xUtils' DbUtils: stores beans in SQLite, one table per bean class, columns from its simple fields.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {

	private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

	private final SQLiteDatabase db;
	private final Set<Class<?>> created = new HashSet<Class<?>>();

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/** One instance per database file. */
	public static synchronized DbUtils create(Context context, String dbName) {
		String path = context.getDatabasePath(dbName).getPath();
		DbUtils dbUtils = INSTANCES.get(path);
		if (dbUtils == null || !dbUtils.db.isOpen()) {
			dbUtils = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			INSTANCES.put(path, dbUtils);
		}
		return dbUtils;
	}

	/**
	 * This stub creates the table if needed and gives an empty list; xUtils' DbUtils gives null
	 * when the bean's table does not exist yet.
	 */
	public <T> List<T> findAll(Selector selector) throws DbException {
		return query(selector, false);
	}

	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = query(selector, true);
		return list.isEmpty() ? null : list.get(0);
	}

	public void saveOrUpdate(Object bean) throws DbException {
		save(bean, true);
	}

	public void saveOrUpdateAll(List<?> beans) throws DbException {
		if (beans == null) {
			return;
		}
		for (Object bean : beans) {
			save(bean, true);
		}
	}

	public void saveAll(List<?> beans) throws DbException {
		if (beans == null) {
			return;
		}
		for (Object bean : beans) {
			save(bean, false);
		}
	}

	public void delete(Object bean) throws DbException {
		try {
			Class<?> type = bean.getClass();
			table(type);
			db.delete(tableName(type), "id = ?", new String[] { String.valueOf(idField(type).get(bean)) });
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void deleteAll(List<?> beans) throws DbException {
		if (beans == null) {
			return;
		}
		for (Object bean : beans) {
			delete(bean);
		}
	}

	public void dropTable(Class<?> type) throws DbException {
		try {
			db.execSQL("DROP TABLE IF EXISTS " + tableName(type));
			synchronized (created) {
				created.remove(type);
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> query(Selector selector, boolean first) throws DbException {
		List<T> list = new ArrayList<T>();
		Class<?> type = selector.getEntityType();
		try {
			table(type);
			Cursor c = db.rawQuery(selector.toSql(tableName(type)), selector.getArgs());
			try {
				List<Field> fields = columns(type);
				while (c.moveToNext()) {
					java.lang.reflect.Constructor<?> ctor = type.getDeclaredConstructor();
					ctor.setAccessible(true);
					Object bean = ctor.newInstance();
					for (Field f : fields) {
						read(c, c.getColumnIndex(f.getName()), f, bean);
					}
					list.add((T) bean);
					if (first) {
						break;
					}
				}
			} finally {
				c.close();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
		return list;
	}

	/** update true: id set -> INSERT OR REPLACE; otherwise a plain INSERT, the new id written back. */
	private void save(Object bean, boolean update) throws DbException {
		try {
			Class<?> type = bean.getClass();
			table(type);
			ContentValues cv = new ContentValues();
			Field id = idField(type);
			Object idValue = id == null ? null : id.get(bean);
			boolean idSet = idValue != null && !"".equals(idValue) && !"0".equals(String.valueOf(idValue));
			for (Field f : columns(type)) {
				if (!f.getName().equals("id") || idSet) {
					put(cv, f.getName(), f.get(bean));
				}
			}
			if (cv.size() == 0) {
				cv.putNull("id");
			}
			long rowId = db.insertWithOnConflict(tableName(type), null, cv,
					update && idSet ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_ABORT);
			if (rowId == -1) {
				throw new IllegalStateException("insert failed: " + tableName(type));
			}
			if (id != null && !idSet) {
				Class<?> t = id.getType();
				id.set(bean, t == String.class ? String.valueOf(rowId)
						: t == long.class || t == Long.class ? (Object) rowId : (Object) (int) rowId);
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private void table(Class<?> type) {
		synchronized (created) {
			if (created.contains(type)) {
				return;
			}
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(type))
					.append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field f : columns(type)) {
				if (!f.getName().equals("id")) {
					Class<?> t = f.getType();
					sql.append(", ").append(f.getName()).append(t == String.class ? " TEXT"
							: t == float.class || t == double.class || t == Float.class || t == Double.class ? " REAL" : " INTEGER");
				}
			}
			db.execSQL(sql.append(")").toString());
			created.add(type);
		}
	}

	private static String tableName(Class<?> type) {
		Table table = type.getAnnotation(Table.class);
		return table != null ? table.name() : type.getName().replace('.', '_').replace('$', '_');
	}

	private static Field idField(Class<?> type) {
		for (Field f : columns(type)) {
			if (f.getName().equals("id")) {
				return f;
			}
		}
		return null;
	}

	/** The fields stored as columns: non-static, non-transient fields of simple types, the class's and its superclasses'. */
	private static List<Field> columns(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic() && simple(f.getType())) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}

	private static boolean simple(Class<?> t) {
		return t == String.class || t == int.class || t == Integer.class || t == long.class || t == Long.class
				|| t == boolean.class || t == Boolean.class || t == float.class || t == Float.class
				|| t == double.class || t == Double.class;
	}

	private static void put(ContentValues cv, String name, Object v) {
		if (v == null) {
			cv.putNull(name);
		} else if (v instanceof String) {
			cv.put(name, (String) v);
		} else if (v instanceof Boolean) {
			cv.put(name, (Boolean) v ? 1 : 0);
		} else if (v instanceof Integer || v instanceof Long) {
			cv.put(name, ((Number) v).longValue());
		} else {
			cv.put(name, ((Number) v).doubleValue());
		}
	}

	private static void read(Cursor c, int i, Field f, Object bean) throws IllegalAccessException {
		if (i < 0 || c.isNull(i)) {
			return;
		}
		Class<?> t = f.getType();
		if (t == String.class) {
			f.set(bean, c.getString(i));
		} else if (t == int.class || t == Integer.class) {
			f.set(bean, c.getInt(i));
		} else if (t == long.class || t == Long.class) {
			f.set(bean, c.getLong(i));
		} else if (t == boolean.class || t == Boolean.class) {
			f.set(bean, c.getInt(i) != 0);
		} else if (t == float.class || t == Float.class) {
			f.set(bean, c.getFloat(i));
		} else {
			f.set(bean, c.getDouble(i));
		}
	}
}
