/*
 * Room-style data access for AiOcrSessionEntity rows: it builds the insert, update and delete
 * statements once per database and runs each operation through CoroutinesRoom, either as a suspend
 * call or as a Flow. Writes go through the adapters inside an explicit transaction. Reads bind a
 * RoomSQLiteQuery and hand it to a callable in this package, which maps cursor rows with the
 * shared listConverter. All the callables reach back into this object's public fields, so those
 * fields are part of the contract between the classes.
 */
package app.db.query;

import androidx.room.CoroutinesRoom;

import android.os.CancellationSignal;

import com.pelvimex.aiocr.data.db.entity.AiOcrSessionEntity;
import com.pelvimex.aiocr.data.db.entity.typeconvert.ListStringConverter;

import java.util.List;
import java.util.concurrent.Callable;

import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;

import kotlinx.coroutines.flow.Flow;

import kotlin.coroutines.Continuation;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

public final class SessionDaoImpl implements SessionDao {
  public SessionDaoImpl(final RoomDatabase __db) {
    this.database = __db;
    // INSERT OR REPLACE means inserting a session whose key already exists overwrites that row
    // instead of failing.
    this.insertAdapter = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `AiOcrSessionEntity` (`id`,`title`,`user_id`,`page_ids`,`input_source_json`,`creation_time`,`last_modification_time`) VALUES (?,?,?,?,?,?,?)";
      }

      // Placeholders 1 to 7 follow the column order in the INSERT text, so reordering either side
      // misaligns the values.
      @Override
      public void bind(final SupportSQLiteStatement statement,
          final Object item) {
        final AiOcrSessionEntity entity = (AiOcrSessionEntity) item;
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTitle());
        }
        if (entity.getUserId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getUserId());
        }
        final String _tmp;
        // pageIds is stored as one text column produced by the shared converter, and the readers
        // apply stringToChildren to turn it back into a list.
        _tmp = listConverter.childrenToString(entity.getPageIds());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        if (entity.getInputSourceJson() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getInputSourceJson());
        }
        statement.bindLong(6, entity.getCreationTime());
        statement.bindLong(7, entity.getLastModificationTime());
      }
    };
    // UPDATE OR ABORT stops the statement on a constraint conflict, and the id is bound twice:
    // once as a SET value and once for the WHERE match.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<AiOcrSessionEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `AiOcrSessionEntity` SET `id` = ?,`title` = ?,`user_id` = ?,`page_ids` = ?,`input_source_json` = ?,`creation_time` = ?,`last_modification_time` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final AiOcrSessionEntity entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTitle());
        }
        if (entity.getUserId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getUserId());
        }
        final String _tmp;
        _tmp = listConverter.childrenToString(entity.getPageIds());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        if (entity.getInputSourceJson() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getInputSourceJson());
        }
        statement.bindLong(6, entity.getCreationTime());
        statement.bindLong(7, entity.getLastModificationTime());
        // Trailing WHERE `id` = ? argument
        if (entity.getId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getId());
        }
      }
    };
    this.deleteAdapter = new DeleteStatement(__db);
  }

  @Override
  public Object insertSessions(final AiOcrSessionEntity[] sessions,
      final Continuation<? super Unit> $completion) {
    // The true flag asks CoroutinesRoom to run the block as a write; the explicit transaction
    // makes the whole array commit or roll back together.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // Every entity in the array is bound and executed in turn with the one shared insert
          // statement.
          insertAdapter.insert(sessions);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateSessions(final AiOcrSessionEntity[] sessions,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // Each entity is matched by its own id; an entity whose id is missing from the table
          // updates nothing.
          updateAdapter.handleMultiple(sessions);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteSessionById(final String sessionId,
      final Continuation<? super Unit> $completion) {
    // DeleteSessionById opens its own transaction and releases the shared delete statement itself.
    return CoroutinesRoom.execute(database, true, new DeleteSessionById(this, sessionId), $completion);
  }

  @Override
  public Flow observeSessionsByUser(final String userId) {
    final String _sql = "SELECT * FROM AiOcrSessionEntity where user_id= ?";
    // Room reuses pooled query objects, and the count 1 reserves one bind slot.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    // The Flow re-runs SessionsByUserQuery whenever the AiOcrSessionEntity table is invalidated,
    // so the same bound statement serves every emission.
    return CoroutinesRoom.createFlow(database, false, new String[]{"AiOcrSessionEntity"}, new SessionsByUserQuery(this, _statement));
  }

  @Override
  public Object getSessionsByUser(final String userId,
      final Continuation<? super List<AiOcrSessionEntity>> $completion) {
    final String _sql = "SELECT * FROM AiOcrSessionEntity where user_id= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null userId binds SQL NULL, and "user_id= ?" never matches NULL, so the list comes back
    // empty.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // The signal lets Room cancel the running query when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new AiOcrSessionQuery(this, _statement), $completion);
  }

  @Override
  public Object getSessionById(final String id, final Continuation<? super AiOcrSessionEntity> $completion) {
    final String _sql = "SELECT * FROM AiOcrSessionEntity where id= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new SessionByIdQuery(this, _statement), $completion);
  }

  @Override
  public Object getUnownedSessions(final Continuation<? super List<AiOcrSessionEntity>> $completion) {
    final String _sql = "SELECT * FROM AiOcrSessionEntity where user_id = \"\"";
    // The WHERE clause has a literal and no placeholders, hence zero bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new UnownedSessionsQuery(this, _statement), $completion);
  }

  public final RoomDatabase database;

  /**
   * Used by insertSessions and by no other method here.
   */
  public final EntityInsertionAdapter insertAdapter;

  public final EntityDeletionOrUpdateAdapter updateAdapter;

  /**
   * Shared by every delete; DeleteSessionById acquires it and releases it on each call.
   */
  public final DeleteStatement deleteAdapter;

  /**
   * One converter instance serves both the write bindings and every reader callable.
   */
  public final ListStringConverter listConverter = new ListStringConverter();
}
