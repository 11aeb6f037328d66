/*
 * Supplies the query body for the Flow returned by observeGrantedAmount, and each call returns the
 * current positive total for the user or null.
 */
package app.db.query;

import android.database.Cursor;

import java.util.concurrent.Callable;

import androidx.room.RoomSQLiteQuery;

/**
 * Runs the positive-amount sum query for observeGrantedAmount. It holds the bound statement for
 * its whole lifetime.
 */
public final class AiQuotaSumCallable implements Callable<Integer> {
    public final AiQuotaDaoImpl dao;
    public final RoomSQLiteQuery statement;

    public AiQuotaSumCallable(AiQuotaDaoImpl aiQuotaDaoImpl, RoomSQLiteQuery statement) {
        this.dao = aiQuotaDaoImpl;
        this.statement = statement;
    }

    @Override
    public final Integer call() throws Exception {
        Cursor cursor = this.dao.database.query(this.statement);
        try {
            // The SUM query returns one row. A NULL in it means the user has no positive amounts,
            // and null is returned rather than 0.
            if (cursor.moveToFirst()) {
                if (!cursor.isNull(0)) {
                    return Integer.valueOf(cursor.getInt(0));
                }
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Release is deferred to garbage collection because the flow can invoke call again.
     */
    @Override
    public final void finalize() {
        this.statement.release();
    }
}
