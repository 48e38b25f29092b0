/*
 * Replacement for LitePal's LitePalSupport, which no registry here serves: save() writes the
 * object's fields as one row of a table named after its class, in the app's SQLite database.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class LitePalSupport {

    /**
     * Inserts this object's fields, those of its superclasses included, as one row; the table and
     * its columns are made when missing. Answers whether the row went in.
     */
    public boolean save() {
        String table = getClass().getSimpleName();
        List<String> columns = new ArrayList<>();
        ContentValues values = new ContentValues();
        try {
            for (Class<?> c = getClass(); c != LitePalSupport.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    field.setAccessible(true);
                    Object value = field.get(this);
                    columns.add(field.getName());
                    values.put(field.getName(), value == null ? null : String.valueOf(value));
                }
            }
        } catch (IllegalAccessException e) {
            return false;
        }
        SQLiteDatabase db = LitePalApplication.getContext()
                .openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT, " + String.join(", ", columns) + ")");
            return db.insert(table, null, values) != -1;
        } catch (SQLException e) {
            return false;
        } finally {
            db.close();
        }
    }
}
