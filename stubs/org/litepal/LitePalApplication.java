// Stand-in for LitePal's org.litepal.LitePalApplication (LitePal is not served by any registry):
// a small replacement on android.database.sqlite that reads assets/litepal.xml and creates one table per mapped class.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.crud.DataSupport;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LitePalApplication {

    private static Context sContext;
    private static SQLiteOpenHelper sHelper;
    private static SQLiteDatabase sDatabase;

    /**
     * Opens the database and creates its tables at once, where LitePal's initialize only stores
     * the context and opens the database on first use.
     */
    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sDatabase != null && sDatabase.isOpen() && app == sContext) {
            return;
        }
        if (sHelper != null) {
            sHelper.close();
        }
        sContext = app;
        String dbName = null;
        int version = 1;
        final List<Class<?>> classes = new ArrayList<>();
        try (InputStream in = app.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("dbname".equals(parser.getName())) {
                    dbName = parser.getAttributeValue(null, "value");
                } else if ("version".equals(parser.getName())) {
                    version = Integer.parseInt(parser.getAttributeValue(null, "value"));
                } else if ("mapping".equals(parser.getName())) {
                    classes.add(Class.forName(parser.getAttributeValue(null, "class")));
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("litepal.xml", e);
        }
        if (!dbName.endsWith(".db")) {
            dbName = dbName + ".db";
        }
        sHelper = new SQLiteOpenHelper(app, dbName, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (Class<?> cls : classes) {
                    db.execSQL(createTableSql(cls));
                }
            }

            // Does nothing, so raising the version in litepal.xml leaves the tables unchanged,
            // unlike LitePal, which adds and drops tables and columns to match the mappings.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        sDatabase = sHelper.getWritableDatabase();
    }

    public static Context getContext() {
        return sContext;
    }

    /** The database opened by initialize (used by org.litepal.crud). */
    public static SQLiteDatabase getDatabase() {
        return sDatabase;
    }

    /**
     * The fields stored as columns: non-static, non-transient declared fields of int, long, short,
     * boolean, float, double or String, from cls up to but excluding DataSupport; made accessible.
     */
    public static List<Field> columnFields(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic() || columnType(f) == null) {
                    continue;
                }
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    /**
     * Wrapper types such as Integer, and Date, get no column here, though LitePal stores them.
     */
    private static String columnType(Field f) {
        Class<?> t = f.getType();
        if (t == int.class || t == long.class || t == short.class || t == boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == double.class) {
            return "REAL";
        }
        if (t == String.class) {
            return "TEXT";
        }
        return null;
    }

    private static String createTableSql(Class<?> cls) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(cls.getSimpleName().toLowerCase(Locale.US)).append(" (");
        boolean first = true;
        for (Field f : columnFields(cls)) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            if (f.getName().equals("id")) {
                sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT");
            } else {
                sql.append(f.getName().toLowerCase(Locale.US)).append(' ').append(columnType(f));
            }
        }
        return sql.append(')').toString();
    }
}
