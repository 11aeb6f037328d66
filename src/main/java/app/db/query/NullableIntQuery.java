/*
 * Reads the first column of the first result row as a nullable Integer for AiQuotaDaoImpl, running
 * the query on that DAO's database.
 */
package app.db.query;

import android.database.Cursor;

import java.util.concurrent.Callable;

import androidx.room.RoomSQLiteQuery;

public final class NullableIntQuery implements Callable {
  public final RoomSQLiteQuery statement;

  public NullableIntQuery(final AiQuotaDaoImpl dao, final RoomSQLiteQuery statement) {
    this.dao = dao;
    this.statement = statement;
  }

  /**
   * call never releases the statement, so the query can be re-run, and release happens only when
   * this object is collected.
   */
  @Override
  public final void finalize() {
    statement.release();
  }

  @Override
  public Object call() throws Exception {
    final Cursor _cursor = dao.database.query(statement);
    try {
      final Integer _result;
      // Both an empty result and a SQL NULL in the first row give null, so callers cannot tell the
      // two apart.
      if (_cursor.moveToFirst()) {
        final Integer _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(0);
        }
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  public final AiQuotaDaoImpl dao;
}
