// Small replacement of the kjframe library's KJDB, written for this app.
package org.kymjs.kjframe;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.kymjs.kjframe.database.annotate.Table;
import org.kymjs.kjframe.utils.KJLoger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A small object store on SQLite. Each entity class has a table (named by @Table, else after the
 * class) with a column for each field of type int, long, double, float (or their boxes), boolean,
 * String or Date, the fields of its superclasses included. A field named id of type int or long is the primary key;
 * when it is 0 on save the database picks it and it is written back into the object. The table is
 * created on first use. A where or order-by string from the caller is used as it is.
 */
public final class KJDB {
    private static final String DB_NAME = "kjdb.db";
    private static final String ID = "id";

    /** Called when the version given to create() is higher than the stored one. */
    public interface DbUpdateListener {
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    private final SQLiteDatabase db;
    private final boolean debug;
    private final Set<Class<?>> created = new HashSet<Class<?>>();

    private KJDB(SQLiteDatabase db, boolean debug) {
        this.db = db;
        this.debug = debug;
    }

    /**
     * Opens the app's database at the given version.
     *
     * @param isDebug logs each table it creates
     */
    public static KJDB create(Context context, boolean isDebug, int version, final DbUpdateListener listener) {
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, DB_NAME, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // With no listener, a version rise here keeps the old tables and rows as they are,
                // whereas the library's KJDB drops every table when it has no listener.
                if (listener != null) {
                    listener.onUpgrade(db, oldVersion, newVersion);
                }
            }
        };
        return new KJDB(helper.getWritableDatabase(), isDebug);
    }

    public void save(Object bean) {
        Class<?> clazz = bean.getClass();
        ContentValues values = toValues(bean, false);
        Field id = idField(clazz);
        if (id != null && isZero(get(id, bean))) {
            values.remove(ID);
        }
        long rowId = db.insert(table(clazz), null, values);
        // The library's save only inserts and leaves a zero id as it is (its saveBindId is the one
        // that writes the id back), while this save writes the new row id into the object's zero
        // id field.
        if (id != null && rowId != -1 && isZero(get(id, bean))) {
            set(id, bean, id.getType() == long.class || id.getType() == Long.class ? (Object) rowId : (Object) (int) rowId);
        }
    }

    public void save(List<?> beans) {
        db.beginTransaction();
        try {
            for (Object bean : beans) {
                save(bean);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Writes the object's fields to the row with its id. */
    public void update(Object bean) {
        db.update(table(bean.getClass()), toValues(bean, true), ID + " = ?",
                new String[] { String.valueOf(get(requireId(bean.getClass()), bean)) });
    }

    /** Writes the object's fields, all but the id, to every row that strWhere matches. */
    public void update(Object bean, String strWhere) {
        db.update(table(bean.getClass()), toValues(bean, true), emptyToNull(strWhere), null);
    }

    public void delete(Object bean) {
        deleteById(bean.getClass(), get(requireId(bean.getClass()), bean));
    }

    public void deleteById(Class<?> clazz, Object id) {
        requireId(clazz);
        db.delete(table(clazz), ID + " = ?", new String[] { String.valueOf(id) });
    }

    /** Deletes the rows that strWhere matches; an empty strWhere deletes all. */
    public void deleteByWhere(Class<?> clazz, String strWhere) {
        db.delete(table(clazz), emptyToNull(strWhere), null);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return findAllByWhere(clazz, null, null);
    }

    public <T> List<T> findAll(Class<T> clazz, String strOrderBy) {
        return findAllByWhere(clazz, null, strOrderBy);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        return findAllByWhere(clazz, strWhere, null);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String strOrderBy) {
        return query(clazz, emptyToNull(strWhere), null, emptyToNull(strOrderBy));
    }

    /** The object with the given id. The app's entities have no related lists to fill in. */
    public <T> T findWithOneToManyById(Object id, Class<T> clazz) {
        return findById(id, clazz);
    }

    /** The object with the given id. The app's entities have no related parent to fill in. */
    public <T> T findWithManyToOneById(Object id, Class<T> clazz) {
        return findById(id, clazz);
    }

    private <T> T findById(Object id, Class<T> clazz) {
        requireId(clazz);
        List<T> list = query(clazz, ID + " = ?", new String[] { String.valueOf(id) }, null);
        return list.isEmpty() ? null : list.get(0);
    }

    private <T> List<T> query(Class<T> clazz, String where, String[] args, String orderBy) {
        List<T> result = new ArrayList<T>();
        Cursor cursor = db.query(table(clazz), null, where, args, null, null, orderBy);
        try {
            List<Field> fields = columns(clazz);
            while (cursor.moveToNext()) {
                T bean = newInstance(clazz);
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0) {
                        set(field, bean, read(cursor, index, field.getType()));
                    }
                }
                result.add(bean);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** The table name, creating the table on first use. */
    private String table(Class<?> clazz) {
        Table table = clazz.getAnnotation(Table.class);
        String name = table != null ? table.name() : clazz.getName().replace('.', '_');
        synchronized (created) {
            if (!created.contains(clazz)) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
                String sep = "";
                for (Field field : columns(clazz)) {
                    sql.append(sep).append(field.getName()).append(' ');
                    sql.append(isIdField(field) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(field.getType()));
                    sep = ", ";
                }
                sql.append(')');
                if (debug) {
                    KJLoger.debug(sql.toString());
                }
                db.execSQL(sql.toString());
                created.add(clazz);
            }
        }
        return name;
    }

    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()
                        && sqlType(field.getType()) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        if (type == String.class) {
            return "TEXT";
        }
        return null;
    }

    /**
     * Only a field named id counts as the key here, whereas the library's KJDB also takes a field
     * marked with its Id annotation or one named _id.
     */
    private static boolean isIdField(Field field) {
        Class<?> type = field.getType();
        return ID.equals(field.getName())
                && (type == int.class || type == Integer.class || type == long.class || type == Long.class);
    }

    private static Field idField(Class<?> clazz) {
        for (Field field : columns(clazz)) {
            if (isIdField(field)) {
                return field;
            }
        }
        return null;
    }

    private static Field requireId(Class<?> clazz) {
        Field id = idField(clazz);
        if (id == null) {
            throw new IllegalArgumentException(clazz.getName() + " has no int or long field named id");
        }
        return id;
    }

    private static ContentValues toValues(Object bean, boolean withoutId) {
        ContentValues values = new ContentValues();
        for (Field field : columns(bean.getClass())) {
            if (withoutId && isIdField(field)) {
                continue;
            }
            String key = field.getName();
            Object value = get(field, bean);
            if (value == null) {
                values.putNull(key);
            } else if (value instanceof Boolean) {
                values.put(key, (Boolean) value ? 1 : 0);
            } else if (value instanceof Date) {
                values.put(key, ((Date) value).getTime());
            } else if (value instanceof Number) {
                Number n = (Number) value;
                if (value instanceof Double || value instanceof Float) {
                    values.put(key, n.doubleValue());
                } else {
                    values.put(key, n.longValue());
                }
            } else {
                values.put(key, (String) value);
            }
        }
        return values;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (cursor.isNull(index)) {
            return null;
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        if (type == Date.class) {
            return new Date(cursor.getLong(index));
        }
        return cursor.getString(index);
    }

    private static boolean isZero(Object id) {
        return id == null || ((Number) id).longValue() == 0;
    }

    private static String emptyToNull(String s) {
        return s == null || s.trim().isEmpty() ? null : s;
    }

    private static Object get(Field field, Object bean) {
        try {
            return field.get(bean);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets the field; a null leaves a primitive field at its default. */
    private static void set(Field field, Object bean, Object value) {
        if (value == null && field.getType().isPrimitive()) {
            return;
        }
        try {
            field.set(bean, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T newInstance(Class<T> clazz) {
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(clazz.getName() + " needs a constructor without arguments", e);
        }
    }
}
