/*
 * Maps every row of a bound per-user query to an AiOcrSessionEntity list for the Flow built in
 * observeSessionsByUser. Each Flow emission calls call again on the same statement, which is why
 * the cursor is closed per run but the statement is freed only in finalize. Row mapping copies
 * text columns as nullable strings, reads the two times as longs and decodes page_ids with the
 * DAO's converter.
 */
package app.db.query;

import android.database.Cursor;

import com.pelvimex.aiocr.data.db.entity.AiOcrSessionEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.util.CursorUtil;

import androidx.room.RoomSQLiteQuery;

public final class SessionsByUserQuery implements Callable {
  public final RoomSQLiteQuery statement;

  public SessionsByUserQuery(final SessionDaoImpl dao, final RoomSQLiteQuery statement) {
    this.dao = dao;
    this.statement = statement;
  }

  // The statement is re-run on every flow emission, so it is only released when this callable is collected.
  @Override
  public final void finalize() {
    statement.release();
  }

  @Override
  public Object call() throws Exception {
    final Cursor _cursor = dao.database.query(statement);
    try {
      // Column positions are looked up by name on each run, and a missing column throws before any
      // row is mapped.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfPageIds = CursorUtil.getColumnIndexOrThrow(_cursor, "page_ids");
      final int _cursorIndexOfInputDocumentJson = CursorUtil.getColumnIndexOrThrow(_cursor, "input_source_json");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_time");
      final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modification_time");
      // getCount presizes the list; a fresh cursor sits before the first row, so moveToNext visits
      // all rows starting with the first.
      final List<AiOcrSessionEntity> _result = new ArrayList<AiOcrSessionEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AiOcrSessionEntity _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmp;
        // A SQL NULL page_ids reaches the converter as null rather than as an empty string.
        if (_cursor.isNull(_cursorIndexOfPageIds)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfPageIds);
        }
        final List<String> _tmpPageIds;
        _tmpPageIds = dao.listConverter.stringToChildren(_tmp);
        final String _tmpInputDocumentJson;
        if (_cursor.isNull(_cursorIndexOfInputDocumentJson)) {
          _tmpInputDocumentJson = null;
        } else {
          _tmpInputDocumentJson = _cursor.getString(_cursorIndexOfInputDocumentJson);
        }
        final long _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getLong(_cursorIndexOfCreatedTime);
        final long _tmpLastModifiedTime;
        _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
        // The argument order must match the entity constructor: id, title, user_id, page_ids,
        // input_source_json, creation_time, last_modification_time.
        _item = new AiOcrSessionEntity(_tmpId,_tmpTitle,_tmpUserId,_tmpPageIds,_tmpInputDocumentJson,_tmpCreatedTime,_tmpLastModifiedTime);
        _result.add(_item);
      }
      // With no matching rows the result is an empty list, never null.
      return _result;
    } finally {
      // Only the cursor is closed here, because the statement has to outlive this run for the next
      // emission.
      _cursor.close();
    }
  }

  public final SessionDaoImpl dao;
}
