package app.db.query;

import app.db.coroutines.ComparatorUtil;

import android.os.CancellationSignal;

import java.util.concurrent.atomic.AtomicBoolean;

import app.db.sqlite.SqlStatement;

import app.repo.TextSessionsSyncContinuation;

import app.db.room.Database;
import app.db.room.SharedStatement;
import app.db.room.SqlQuery;

/**
 * DAO for text recognition sessions. Sessions are marked deprecated instead of being deleted.
 */
public final class TextSessionDaoImpl implements TextSessionDao {
    public final Database __db;
    public final SessionDeprecateUpdater __preparedStmtOfDeprecateSession;

    public TextSessionDaoImpl(Database database) {
        this.__db = database;
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.__preparedStmtOfDeprecateSession = new SessionDeprecateUpdater(database);
        new AtomicBoolean(false);
    }

    @Override
    public Object getSessions(TextSessionsSyncContinuation continuation) {
        // Returns only rows whose deprecated flag is 0. The query has no bind arguments.
        SqlQuery acquire = SqlQuery.acquire(0, "SELECT * FROM TextRecognizeSessionEntity where deprecated= 0");
        // The signal is passed along with the query so that cancelling the caller can cancel the
        // running query.
        CancellationSignal signal = new CancellationSignal();
        return ComparatorUtil.executeCancellable(this.__db, signal, new TextSessionQuery(this, acquire), continuation);
    }

    @Override
    public void deprecateSession(String str) {
        this.__db.assertNotSuspendingTransaction();
        SharedStatement sharedStatement = this.__preparedStmtOfDeprecateSession;
        // The prepared UPDATE is shared, so it is acquired here and handed back in finally after
        // the transaction ends. A null id binds NULL and updates no row.
        SqlStatement acquire = sharedStatement.acquire();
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
            sharedStatement.release(acquire);
        }
    }
}
