// Stand-in for LitePal's org.litepal.crud.DataSupport (LitePal is not served by any registry):
// the models' base class, storing them through android.database.sqlite in the database LitePalApplication opened.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Locale;

public abstract class DataSupport {

    /**
     * Treats the model as saved when its id field is positive and that row exists, where LitePal
     * keeps a separate base id; a reflection failure is thrown here, while LitePal's save returns
     * false.
     */
    public boolean save() {
        SQLiteDatabase db = LitePalApplication.getDatabase();
        String table = tableName(getClass());
        ContentValues values = new ContentValues();
        Field idField = null;
        long id = 0;
        try {
            for (Field f : LitePalApplication.columnFields(getClass())) {
                Object value = f.get(this);
                if (f.getName().equals("id")) {
                    idField = f;
                    id = ((Number) value).longValue();
                    continue;
                }
                String column = f.getName().toLowerCase(Locale.US);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(column, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(column, ((Number) value).longValue());
                } else {
                    values.put(column, (String) value);
                }
            }
            if (id > 0) {
                String[] args = {String.valueOf(id)};
                try (Cursor c = db.rawQuery("SELECT id FROM " + table + " WHERE id = ?", args)) {
                    if (c.moveToFirst()) {
                        return db.update(table, values, "id = ?", args) > 0;
                    }
                }
            }
            long rowId = db.insert(table, null, values);
            if (rowId == -1) {
                return false;
            }
            if (idField != null) {
                if (idField.getType() == long.class) {
                    idField.setLong(this, rowId);
                } else if (idField.getType() == short.class) {
                    idField.setShort(this, (short) rowId);
                } else {
                    idField.setInt(this, (int) rowId);
                }
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static ClusterQuery order(String column) {
        return new ClusterQuery().order(column);
    }

    /**
     * deleteAll and delete remove only the matching rows of this table, where LitePal also removes
     * rows that reference them in associated tables.
     */
    public static int deleteAll(Class<?> cls, String... conditions) {
        return LitePalApplication.getDatabase().delete(tableName(cls), whereClause(conditions), whereArgs(conditions));
    }

    public static int update(Class<?> cls, ContentValues values, long id) {
        return LitePalApplication.getDatabase().update(tableName(cls), values, "id = ?",
                new String[]{String.valueOf(id)});
    }

    public static int updateAll(Class<?> cls, ContentValues values, String... conditions) {
        return LitePalApplication.getDatabase().update(tableName(cls), values, whereClause(conditions),
                whereArgs(conditions));
    }

    public static int delete(Class<?> cls, long id) {
        return LitePalApplication.getDatabase().delete(tableName(cls), "id = ?", new String[]{String.valueOf(id)});
    }

    static String tableName(Class<?> cls) {
        return cls.getSimpleName().toLowerCase(Locale.US);
    }

    static String whereClause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] whereArgs(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
