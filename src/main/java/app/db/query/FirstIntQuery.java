/*
 * Runs the stored Room query against the owner's database and returns column 0 of the first row as
 * a boxed Integer. An empty result and a SQL NULL in that column both give null.
 */
package app.db.query;

import android.database.Cursor;

import java.util.concurrent.Callable;

import androidx.room.RoomSQLiteQuery;

public final class FirstIntQuery implements Callable {
    public final AiQuotaDaoImpl owner;
    public final RoomSQLiteQuery query;

    public FirstIntQuery(AiQuotaDaoImpl aiQuotaDaoImpl, RoomSQLiteQuery roomSQLiteQuery) {
        this.owner = aiQuotaDaoImpl;
        this.query = roomSQLiteQuery;
    }

    public final Object call() throws Exception {
        Cursor cursor = this.owner.database.query(this.query);
        try {
            // Rows after the first are ignored, so a result of 7 then 9 returns 7.
            Integer num = cursor.moveToFirst() ? (cursor.isNull(0) ? null : Integer.valueOf(cursor.getInt(0))) : null;
            cursor.close();
            return num;
        } catch (Throwable th) {
            cursor.close();
            throw th;
        }
    }

    public final void finalize() {
        this.query.release();
    }
}
