// Stand-in for the LitePal ORM over android.database.sqlite: one table per model class, one
// column per field. A model's own "id" field is the primary key and keeps the value the code set;
// a model without one gets a hidden row id. Rows are read back in id order, values are bound as
// parameters.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LitePal {
    static SQLiteDatabase db;
    static final Set<Class<?>> created = new HashSet<>();

    public static void initialize(Context context) {
        if (db != null) {
            db.close();
        }
        created.clear();
        // The database file name is fixed here, while LitePal itself takes the name and version
        // from the app's litepal.xml.
        db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("litepal.db"), null);
    }

    static List<Field> columns(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        for (Field field : cls.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    static String table(Class<?> cls) {
        String name = cls.getSimpleName().toLowerCase();
        if (created.add(cls)) {
            // CREATE TABLE IF NOT EXISTS never alters an existing table, so a field added to a
            // model gets no column and query leaves it at its default; LitePal itself adds the
            // column when the litepal.xml version rises.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (id INTEGER PRIMARY KEY");
            for (Field field : columns(cls)) {
                if (!field.getName().equals("id")) {
                    sql.append(", ").append(field.getName()).append(sqlType(field.getType()));
                }
            }
            db.execSQL(sql.append(")").toString());
        }
        return name;
    }

    static String sqlType(Class<?> type) {
        if (type == String.class) return " TEXT";
        if (type == float.class || type == double.class) return " REAL";
        return " INTEGER";
    }

    static boolean save(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(model.getClass())) {
                Object value = field.get(model);
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else {
                    values.put(field.getName(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            return false;
        }
        return db.insertWithOnConflict(table(model.getClass()), null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    static <T> List<T> query(Class<T> cls, String where, String[] args, String order, String limit) {
        List<T> list = new ArrayList<>();
        try (Cursor cursor = db.query(table(cls), null, where, args, null, null, order, limit)) {
            while (cursor.moveToNext()) {
                T model = cls.getDeclaredConstructor().newInstance();
                for (Field field : columns(cls)) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index < 0 || cursor.isNull(index)) continue;
                    Class<?> type = field.getType();
                    if (type == String.class) field.set(model, cursor.getString(index));
                    else if (type == int.class) field.setInt(model, cursor.getInt(index));
                    else if (type == long.class) field.setLong(model, cursor.getLong(index));
                    else if (type == boolean.class) field.setBoolean(model, cursor.getInt(index) != 0);
                    else if (type == float.class) field.setFloat(model, cursor.getFloat(index));
                    else if (type == double.class) field.setDouble(model, cursor.getDouble(index));
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    public static <T> List<T> findAll(Class<T> cls) {
        return query(cls, null, null, "id", null);
    }

    public static <T> T findLast(Class<T> cls) {
        List<T> list = query(cls, null, null, "id DESC", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * conditions: a where clause with ? marks, then its values.
     */
    public static int deleteAll(Class<?> cls, String... conditions) {
        if (conditions.length == 0) {
            return db.delete(table(cls), null, null);
        }
        return db.delete(table(cls), conditions[0], Arrays.copyOfRange(conditions, 1, conditions.length));
    }

    public static Query where(String... conditions) {
        return new Query(conditions);
    }

    public static class Query {
        final String[] conditions;

        Query(String[] conditions) {
            this.conditions = conditions;
        }

        public <T> List<T> find(Class<T> cls) {
            // Rows come back in id order here, while LitePal's where().find() adds no ORDER BY
            // unless order() is called.
            return query(cls, conditions[0], Arrays.copyOfRange(conditions, 1, conditions.length), "id", null);
        }
    }
}
