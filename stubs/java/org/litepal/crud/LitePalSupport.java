// Stand-in for the LitePal ORM (not served by Maven Central): base class of the models; save() inserts, update(id) rewrites a row.
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {

    /** Inserts this model as a new row and fills its id field. */
    public boolean save() {
        try {
            long id = LitePal.getDatabase().insert(LitePal.table(getClass()), null, LitePal.values(this));
            if (id == -1) {
                return false;
            }
            LitePal.setId(this, id);
            return true;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Writes all stored fields to the row with this id; returns the rows affected. */
    public int update(long id) {
        try {
            // Default values are written too; LitePal's update skips them unless setToDefault
            // names the field.
            return LitePal.getDatabase().update(LitePal.table(getClass()), LitePal.values(this),
                    "id = ?", new String[]{String.valueOf(id)});
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
