/*
 * Maps plain Java objects to SQLite tables through reflection: each class gets a table named after
 * its simple name, with one column for each non-static, non-synthetic String, int or Integer field
 * declared on the class itself. save and findAll both call checkTable first, which issues CREATE
 * TABLE IF NOT EXISTS once per class for each MyDb instance and records the name in tables. A
 * field named id of type int or Integer becomes the autoincrement primary key. save leaves that
 * field out of the insert and writes the new row id back into the object.
 */
package com.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 简单的SQLite对象存储：表名为类的简单名，列为字段名(String/int)，
 * int字段"id"为自增主键。
 */
public class MyDb {
    private static final String TAG = "MyDb";
    private final SQLiteDatabase db;
    private final boolean debug;
    /**
     * Simple names of the tables already created through this instance. The check is by name only,
     * so two classes with the same simple name in different packages share one table.
     */
    private final Set<String> tables = new HashSet<String>();

    private MyDb(Context context, String dbName, boolean debug) {
        this.db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        this.debug = debug;
    }

    /**
     * Keeps only the application context, so the database handle does not hold on to an Activity.
     */
    public static MyDb create(Context context, String dbName, boolean debug) {
        return new MyDb(context.getApplicationContext(), dbName, debug);
    }

    public void save(Object entity) {
        Class<?> clazz = entity.getClass();
        checkTable(clazz);
        ContentValues values = new ContentValues();
        Field idField = null;
        try {
            for (Field f : fields(clazz)) {
                if (isId(f)) {
                    idField = f;
                    continue;
                }
                Object v = f.get(entity);
                // Every value is stored as its toString text or as SQL NULL. The INTEGER affinity
                // declared in checkTable turns numeric text such as "42" back into an integer.
                values.put(f.getName(), v == null ? null : v.toString());
            }
            long rowId = db.insert(clazz.getSimpleName(), null, values);
            if (debug) Log.d(TAG, "insert " + clazz.getSimpleName() + " -> " + rowId);
            // insert returns -1 on failure, and then the entity's id is left as it was; otherwise
            // the row id, for example 7, is narrowed to int and set on the object.
            if (idField != null && rowId != -1) {
                idField.set(entity, (int) rowId);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public <T> List<T> findAll(Class<T> clazz) {
        checkTable(clazz);
        List<T> list = new ArrayList<T>();
        List<Field> fields = fields(clazz);
        // Rows are ordered by id when the class has an id field, which gives insertion order;
        // without one, the order is whatever SQLite returns.
        Cursor c = db.query(clazz.getSimpleName(), null, null, null, null, null, hasId(fields) ? "id" : null);
        try {
            // The class needs a no-argument constructor, and setAccessible lets it be private. A
            // missing constructor or any reflection failure is rethrown as a RuntimeException, and
            // the finally block still closes the cursor.
            Constructor<T> ctor = clazz.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (c.moveToNext()) {
                T obj = ctor.newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    // A field with no matching column or a NULL value keeps whatever the
                    // constructor set.
                    if (i < 0 || c.isNull(i)) continue;
                    // String fields are read as text and all other fields as int, which covers the
                    // int and Integer fields that fields() admits.
                    if (f.getType() == String.class) f.set(obj, c.getString(i));
                    else f.set(obj, c.getInt(i));
                }
                list.add(obj);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            c.close();
        }
        if (debug) Log.d(TAG, "findAll " + clazz.getSimpleName() + " -> " + list.size());
        return list;
    }

    private void checkTable(Class<?> clazz) {
        String table = clazz.getSimpleName();
        // Each table is created at most once per MyDb instance; IF NOT EXISTS keeps the statement
        // harmless when the table is left over from an earlier run.
        if (tables.contains(table)) return;
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        boolean first = true;
        for (Field f : fields(clazz)) {
            if (!first) sql.append(", ");
            first = false;
            sql.append(f.getName()).append(' ');
            // The id column is declared here, but save never supplies it, so SQLite assigns its
            // value.
            if (isId(f)) sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
            else if (f.getType() == String.class) sql.append("TEXT");
            else sql.append("INTEGER");
        }
        sql.append(")");
        if (debug) Log.d(TAG, sql.toString());
        db.execSQL(sql.toString());
        tables.add(table);
    }

    private static boolean isId(Field f) {
        // Both primitive and boxed types qualify. An id field of another admitted type, e.g.
        // String, is treated as an ordinary TEXT column.
        return "id".equals(f.getName()) && (f.getType() == int.class || f.getType() == Integer.class);
    }

    private static boolean hasId(List<Field> fields) {
        for (Field f : fields) {
            if (isId(f)) return true;
        }
        return false;
    }

    /**
     * Only declared fields are used, so inherited fields are neither stored nor read. The
     * getDeclaredFields order also sets the column order of the CREATE statement.
     */
    private static List<Field> fields(Class<?> clazz) {
        List<Field> list = new ArrayList<Field>();
        for (Field f : clazz.getDeclaredFields()) {
            Class<?> t = f.getType();
            if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) continue;
            if (t == String.class || t == int.class || t == Integer.class) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }
}
