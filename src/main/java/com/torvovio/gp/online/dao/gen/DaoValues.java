/*
 * Shared helpers that bind an entity's ordered values to a statement and read nullable columns
 * back as boxed values.
 */
package com.torvovio.gp.online.dao.gen;

import android.database.Cursor;

import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * Binds and reads the column values of the hand-written DAOs; a null stays SQL NULL.
 */
final class DaoValues {
    private DaoValues() {
    }

    /** Binds values[i] to parameter i + 1 (Integer, Long, Boolean or String). */
    static void bind(DatabaseStatement stmt, Object[] values) {
        // Example: {5L, null, "x"} binds 5 to parameter 1, leaves parameter 2 unbound (NULL after
        // clearBindings) and binds "x" to parameter 3.
        for (int i = 0; i < values.length; i++) {
            Object value = values[i];
            if (value instanceof Boolean) {
                stmt.bindLong(i + 1, (Boolean) value ? 1L : 0L);
            } else if (value instanceof Number) {
                stmt.bindLong(i + 1, ((Number) value).longValue());
            } else if (value != null) {
                // Every other type is stored as its toString() text.
                stmt.bindString(i + 1, value.toString());
            }
        }
    }

    static Long getLong(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    static Integer getInt(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getInt(index);
    }

    static String getString(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }
}
