// Stand-in for the LitePal ORM (not served by Maven Central): a small reflection ORM over the app's SQLite file "qrcode.db".
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.annotation.Column;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class LitePal {

    private static Context context;
    private static SQLiteDatabase database;

    /** Called from the Application; a new context also drops the open database. */
    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
        if (database != null) {
            database.close();
        }
        database = null;
    }

    public static SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            database = context.openOrCreateDatabase("qrcode.db", Context.MODE_PRIVATE, null);
        }
        return database;
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    public static FluentQuery where(String clause, String... args) {
        return new FluentQuery().where(clause, args);
    }

    public static int delete(Class<?> modelClass, long id) {
        return getDatabase().delete(table(modelClass), "id = ?", new String[]{String.valueOf(id)});
    }

    // ---- helpers shared by the stand-in's own classes ----

    /** Table name of a model (simple class name, lower case), created on first use. */
    public static String table(Class<?> modelClass) {
        String name = modelClass.getSimpleName().toLowerCase();
        // Runs on every call; unlike LitePal, which alters tables when the litepal.xml version
        // rises, an existing table keeps its columns, so read throws on a field added later.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columns(modelClass)) {
            Class<?> t = f.getType();
            String type = t == String.class ? "TEXT"
                    : (t == float.class || t == double.class) ? "REAL" : "INTEGER";
            sql.append(", ").append(f.getName()).append(' ').append(type);
        }
        getDatabase().execSQL(sql.append(')').toString());
        return name;
    }

    /** Stored fields of a model: instance fields, less statics, @Column(ignore = true) and id. */
    public static List<Field> columns(Class<?> modelClass) {
        List<Field> list = new ArrayList<>();
        for (Field f : modelClass.getDeclaredFields()) {
            Column c = f.getAnnotation(Column.class);
            if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || "id".equals(f.getName())
                    || (c != null && c.ignore())) {
                continue;
            }
            f.setAccessible(true);
            list.add(f);
        }
        return list;
    }

    public static ContentValues values(Object model) throws IllegalAccessException {
        ContentValues cv = new ContentValues();
        for (Field f : columns(model.getClass())) {
            Object v = f.get(model);
            if (v instanceof Boolean) {
                cv.put(f.getName(), (Boolean) v ? 1 : 0);
            } else if (v instanceof Float || v instanceof Double) {
                cv.put(f.getName(), ((Number) v).doubleValue());
            } else if (v instanceof Number) {
                cv.put(f.getName(), ((Number) v).longValue());
            } else {
                cv.put(f.getName(), v == null ? null : v.toString());
            }
        }
        return cv;
    }

    /** Sets a model's id field (int or long). */
    public static void setId(Object model, long id) throws ReflectiveOperationException {
        // The model class must declare id itself; LitePal keeps the id in its base class and only
        // copies it to an id field when the model has one.
        Field f = model.getClass().getDeclaredField("id");
        f.setAccessible(true);
        if (f.getType() == int.class) {
            f.setInt(model, (int) id);
        } else {
            f.setLong(model, id);
        }
    }

    /** Builds one model from the cursor's current row. */
    public static <T> T read(Cursor cursor, Class<T> modelClass) throws ReflectiveOperationException {
        Constructor<T> ctor = modelClass.getDeclaredConstructor();
        ctor.setAccessible(true);
        T model = ctor.newInstance();
        setId(model, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        for (Field f : columns(modelClass)) {
            int i = cursor.getColumnIndexOrThrow(f.getName());
            Class<?> t = f.getType();
            if (t == int.class) {
                f.setInt(model, cursor.getInt(i));
            } else if (t == long.class) {
                f.setLong(model, cursor.getLong(i));
            } else if (t == boolean.class) {
                f.setBoolean(model, cursor.getInt(i) != 0);
            } else if (t == float.class) {
                f.setFloat(model, cursor.getFloat(i));
            } else if (t == double.class) {
                f.setDouble(model, cursor.getDouble(i));
            } else {
                // Every other type is read as a string, so a field such as Date, which LitePal
                // maps, fails here.
                f.set(model, cursor.getString(i));
            }
        }
        return model;
    }
}
