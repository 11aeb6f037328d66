/*
 * Deletes one session row by id in a transaction and returns Unit, so that
 * SessionDaoImpl.deleteSessionById can pass it to CoroutinesRoom.execute.
 */
package app.db.query;

import java.util.concurrent.Callable;

import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;

public final class DeleteSessionById implements Callable {
  public DeleteSessionById(final SessionDaoImpl dao, final String sessionId) {
    this.dao = dao;
    this.sessionId = sessionId;
  }

  @Override
  public Object call() throws Exception {
    // The statement is borrowed from the shared delete adapter, and the finally block must return
    // it.
    final SupportSQLiteStatement _stmt = dao.deleteAdapter.acquire();
    int _argIndex = 1;
    // A null id binds SQL NULL, which matches no row under "id= ?".
    if (sessionId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sessionId);
    }
    dao.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      dao.database.setTransactionSuccessful();
      return Unit.INSTANCE;
    } finally {
      dao.database.endTransaction();
      // The statement is released only after the transaction ends, even when the delete throws.
      dao.deleteAdapter.release(_stmt);
    }
  }

  public final String sessionId;

  public final SessionDaoImpl dao;
}
