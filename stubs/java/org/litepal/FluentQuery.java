// Stand-in for the LitePal ORM (not served by Maven Central): query builder for order(..).limit(..).find(..) and where(..).find(..).
package org.litepal;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class FluentQuery {

    private String orderBy;
    private String limit;
    private String where;
    private String[] whereArgs;

    public FluentQuery order(String column) {
        orderBy = column;
        return this;
    }

    public FluentQuery limit(int value) {
        limit = String.valueOf(value);
        return this;
    }

    public FluentQuery where(String clause, String... args) {
        where = clause;
        whereArgs = args;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        List<T> list = new ArrayList<>();
        Cursor cursor = LitePal.getDatabase().query(LitePal.table(modelClass), null, where, whereArgs,
                null, null, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                list.add(LitePal.read(cursor, modelClass));
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }
}
