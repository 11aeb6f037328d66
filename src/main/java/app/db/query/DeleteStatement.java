/*
 * Gives the single-parameter delete SQL that SessionDaoImpl reuses as its deleteAdapter; the
 * session id binds at index 1.
 */
package app.db.query;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteStatement extends SharedSQLiteStatement {
  public DeleteStatement(final RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    final String _query = "delete from AiOcrSessionEntity where id= ?";
    return _query;
  }
}
