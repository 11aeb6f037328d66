/*
 * Runs a prepared single-id query against SessionDaoImpl's database and maps the first row to an
 * AiOcrSessionEntity, or returns null when no row matches. page_ids goes through the DAO's shared
 * ListStringConverter, and the other text columns keep SQL NULL as Java null. The cursor and the
 * statement are both released in finally, so each instance can run only once.
 */
package app.db.query;

import android.database.Cursor;

import com.pelvimex.aiocr.data.db.entity.AiOcrSessionEntity;

import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.util.CursorUtil;

import androidx.room.RoomSQLiteQuery;

public final class SessionByIdQuery implements Callable {
  public final RoomSQLiteQuery statement;

  public SessionByIdQuery(final SessionDaoImpl dao, final RoomSQLiteQuery statement) {
    this.dao = dao;
    this.statement = statement;
  }

  @Override
  public Object call() throws Exception {
    final Cursor _cursor = dao.database.query(statement);
    try {
      // Each lookup throws if the column is absent, so a renamed column fails here before any row
      // is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfPageIds = CursorUtil.getColumnIndexOrThrow(_cursor, "page_ids");
      final int _cursorIndexOfInputDocumentJson = CursorUtil.getColumnIndexOrThrow(_cursor, "input_source_json");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_time");
      final int _cursorIndexOfLastModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modification_time");
      final AiOcrSessionEntity _result;
      // Only the first row is read; any further rows are ignored, and an empty cursor yields null.
      if (_cursor.moveToFirst()) {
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
        if (_cursor.isNull(_cursorIndexOfPageIds)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfPageIds);
        }
        final List<String> _tmpPageIds;
        // The stored text, which may be null, is handed to the converter unchanged, so how a null
        // becomes a list is up to the converter.
        _tmpPageIds = dao.listConverter.stringToChildren(_tmp);
        final String _tmpInputDocumentJson;
        if (_cursor.isNull(_cursorIndexOfInputDocumentJson)) {
          _tmpInputDocumentJson = null;
        } else {
          _tmpInputDocumentJson = _cursor.getString(_cursorIndexOfInputDocumentJson);
        }
        final long _tmpCreatedTime;
        // Both time columns are read as plain longs with no null check, unlike the text columns.
        _tmpCreatedTime = _cursor.getLong(_cursorIndexOfCreatedTime);
        final long _tmpLastModifiedTime;
        _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModifiedTime);
        _result = new AiOcrSessionEntity(_tmpId,_tmpTitle,_tmpUserId,_tmpPageIds,_tmpInputDocumentJson,_tmpCreatedTime,_tmpLastModifiedTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement goes back to Room's pool here, so this callable must not be called again.
      statement.release();
    }
  }

  public final SessionDaoImpl dao;
}
