// Stand-in for LitePal's org.litepal.crud.ClusterQuery (LitePal is not served by any registry):
// the query that DataSupport.where/order return; find reads rows into new model instances by reflection.
package org.litepal.crud;

import android.database.Cursor;

import org.litepal.LitePalApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ClusterQuery {

    private String[] mConditions;
    private String mOrder;
    private String mLimit;

    ClusterQuery() {
    }

    public ClusterQuery where(String... conditions) {
        mConditions = conditions;
        return this;
    }

    public ClusterQuery order(String column) {
        mOrder = column;
        return this;
    }

    public ClusterQuery limit(int value) {
        mLimit = String.valueOf(value);
        return this;
    }

    /**
     * Reads back only primitive and String fields, where LitePal's find also fills Date and
     * wrapper fields and records the row id in the model's base id.
     */
    public <T> List<T> find(Class<T> cls) {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(DataSupport.tableName(cls));
        String where = DataSupport.whereClause(mConditions);
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        if (mOrder != null) {
            sql.append(" ORDER BY ").append(mOrder);
        }
        if (mLimit != null) {
            sql.append(" LIMIT ").append(mLimit);
        }
        List<T> list = new ArrayList<>();
        List<Field> fields = LitePalApplication.columnFields(cls);
        try (Cursor c = LitePalApplication.getDatabase().rawQuery(sql.toString(), DataSupport.whereArgs(mConditions))) {
            Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (c.moveToNext()) {
                T item = constructor.newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName().toLowerCase(Locale.US));
                    if (i < 0) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    if (t == String.class) {
                        f.set(item, c.isNull(i) ? null : c.getString(i));
                    } else if (c.isNull(i)) {
                        continue;
                    } else if (t == int.class) {
                        f.setInt(item, c.getInt(i));
                    } else if (t == long.class) {
                        f.setLong(item, c.getLong(i));
                    } else if (t == short.class) {
                        f.setShort(item, c.getShort(i));
                    } else if (t == boolean.class) {
                        f.setBoolean(item, c.getInt(i) != 0);
                    } else if (t == float.class) {
                        f.setFloat(item, c.getFloat(i));
                    } else if (t == double.class) {
                        f.setDouble(item, c.getDouble(i));
                    }
                }
                list.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return list;
    }
}
