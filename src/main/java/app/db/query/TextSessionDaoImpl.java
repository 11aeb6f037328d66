/*
 * Implements the text-session DAO with a suspending read of sessions that are not deprecated and a
 * blocking update that sets a session's deprecated flag. The read builds a query with no arguments
 * and passes it, with a cancellation signal, to Room's coroutine executor, which runs the mapping
 * in the session query class. The update reuses one shared compiled statement owned by this
 * instance.
 */
package app.db.query;

import androidx.room.CoroutinesRoom;

import android.os.CancellationSignal;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelvimex.aiocr.data.db.entity.TextRecognizeSessionEntity;

import kotlin.coroutines.Continuation;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomSQLiteQuery;

public final class TextSessionDaoImpl implements TextSessionDao {
    public final RoomDatabase __db;
    public final SessionDeprecateUpdater __preparedStmtOfDeprecateSession;

    public TextSessionDaoImpl(RoomDatabase database) {
        this.__db = database;
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.__preparedStmtOfDeprecateSession = new SessionDeprecateUpdater(database);
        new AtomicBoolean(false);
    }

    @Override
    public Object getSessions(Continuation<? super List<TextRecognizeSessionEntity>> continuation) {
        // Only rows whose deprecated column is 0 are returned, so sessions flagged by
        // deprecateSession drop out of later reads.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM TextRecognizeSessionEntity where deprecated= 0", 0);
        CancellationSignal signal = new CancellationSignal();
        // false runs the read outside a transaction, and the signal lets coroutine cancellation
        // interrupt the query.
        return CoroutinesRoom.execute(this.__db, false, signal, new TextSessionQuery(this, acquire), continuation);
    }

    @Override
    public void deprecateSession(String str) {
        // Throws when called inside a suspending transaction, because this update blocks the
        // calling thread.
        this.__db.assertNotSuspendingTransaction();
        SharedSQLiteStatement sharedStatement = this.__preparedStmtOfDeprecateSession;
        SupportSQLiteStatement acquire = sharedStatement.acquire();
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        this.__db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Release after endTransaction hands the shared statement back, so the next call can
            // reuse it instead of compiling a new one.
            sharedStatement.release(acquire);
        }
    }
}
