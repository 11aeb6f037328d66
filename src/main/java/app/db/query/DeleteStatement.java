package app.db.query;

import persistence.TransactionRunner;
import persistence.FileProviderHelper;

/**
 * Delete-by-id statement with one bind slot. DeleteSessionById fills that slot before each run.
 */
public final class DeleteStatement extends FileProviderHelper {
  public DeleteStatement(final TransactionRunner __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    final String _query = "delete from AiOcrSessionEntity where id= ?";
    return _query;
  }
}
