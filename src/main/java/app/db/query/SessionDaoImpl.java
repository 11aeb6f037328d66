package app.db.query;

import execution.ComparatorUtil;

import android.os.CancellationSignal;

import com.pelvimex.aiocr.data.db.entity.AiOcrSessionEntity;
import com.pelvimex.aiocr.data.db.entity.typeconvert.ListStringConverter;

import java.util.concurrent.Callable;

import sqlite.BoundStatement;

import app.repo.AiOcrSessionsSyncContinuation;
import app.repo.OrphanSessionsSyncContinuation;

import datasource.DeleteSessionContinuation;

import lang.Unit;

import flow.Flow;

import coroutines.Continuation2;

import persistence.BillingRepo;
import persistence.CollectionUtils;
import persistence.EntityUpdateAdapter;
import persistence.TransactionRunner;

/**
 * DAO for AiOcrSessionEntity. The insert, update and delete adapters are built once and reuse
 * their statements. The one-shot reads acquire a new statement on every call and hand it to a
 * callable that releases it.
 */
public final class SessionDaoImpl implements SessionDao {
  public SessionDaoImpl(final TransactionRunner __db) {
    this.database = __db;
    // INSERT OR REPLACE replaces a row that conflicts on a unique key instead of failing, so
    // insertSessions also overwrites existing rows.
    this.insertAdapter = new BillingRepo(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `AiOcrSessionEntity` (`id`,`title`,`user_id`,`page_ids`,`input_source_json`,`creation_time`,`last_modification_time`) VALUES (?,?,?,?,?,?,?)";
      }

      // Bind indices 1 to 7 follow the column list in the INSERT text. Reordering one without the
      // other silently puts values in the wrong columns.
      @Override
      public void bind(final BoundStatement statement,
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
        // The page id list is stored as one string. The query callables decode it with this same
        // converter.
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
        // The times are always bound as numbers and are never NULL.
        statement.bindLong(6, entity.getCreationTime());
        statement.bindLong(7, entity.getLastModificationTime());
      }
    };
    // UPDATE OR ABORT raises on a constraint violation. Inside updateSessions this exception skips
    // setTransactionSuccessful, so the rows updated earlier in the batch roll back too.
    this.updateAdapter = new EntityUpdateAdapter<AiOcrSessionEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `AiOcrSessionEntity` SET `id` = ?,`title` = ?,`user_id` = ?,`page_ids` = ?,`input_source_json` = ?,`creation_time` = ?,`last_modification_time` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final BoundStatement statement,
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
          // An id that has no row updates nothing. A null id never matches, because = NULL is
          // never true in SQL.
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
      final Continuation2<? super Unit> $completion) {
    return ComparatorUtil.execute(database, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The whole array is written in one transaction, so either every row commits or none does.
        database.beginTransaction();
        try {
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
      final Continuation2<? super Unit> $completion) {
    return ComparatorUtil.execute(database, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // One statement is rebound and run for each entity. It is released before the
          // transaction ends, even when a row throws.
          final BoundStatement _stmt = updateAdapter.acquire();
          try {
            // An empty array runs no statements and commits an empty transaction.
            for (AiOcrSessionEntity entity : sessions) {
              updateAdapter.bind(_stmt, entity);
              _stmt.executeUpdateDelete();
            }
          } finally {
            updateAdapter.release(_stmt);
          }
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
      final DeleteSessionContinuation $completion) {
    return ComparatorUtil.execute(database, new DeleteSessionById(this, sessionId), $completion);
  }

  @Override
  public Flow observeSessionsByUser(final String userId) {
    final String _sql = "SELECT * FROM AiOcrSessionEntity where user_id= ?";
    // This statement is not released after a run. SessionsByUserQuery runs it again on each
    // emission and frees it only in finalize.
    final CollectionUtils _statement = CollectionUtils.acquire(1, _sql);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    return ComparatorUtil.createFlow(database, new String[]{"AiOcrSessionEntity"}, new SessionsByUserQuery(this, _statement));
  }

  @Override
  public Object getSessionsByUser(final String userId,
      final AiOcrSessionsSyncContinuation $completion) {
    final String _sql = "SELECT * FROM AiOcrSessionEntity where user_id= ?";
    final CollectionUtils _statement = CollectionUtils.acquire(1, _sql);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // A new cancellation signal is made for every call, so cancelling one read does not affect
    // another.
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return ComparatorUtil.executeCancellable(database, _cancellationSignal, new SessionsByUserCallable(this, _statement), $completion);
  }

  @Override
  public Object getSessionById(final String id, final SessionByIdContinuation $completion) {
    final String _sql = "SELECT * FROM AiOcrSessionEntity where id= ?";
    final CollectionUtils _statement = CollectionUtils.acquire(1, _sql);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return ComparatorUtil.executeCancellable(database, _cancellationSignal, new SessionByIdQuery(this, _statement), $completion);
  }

  @Override
  public Object getUnownedSessions(final OrphanSessionsSyncContinuation $completion) {
    final String _sql = "SELECT * FROM AiOcrSessionEntity where user_id = \"\"";
    // The statement is acquired with zero bind slots because this query takes no arguments.
    final CollectionUtils _statement = CollectionUtils.acquire(0, _sql);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return ComparatorUtil.executeCancellable(database, _cancellationSignal, new UnownedSessionsQuery(this, _statement), $completion);
  }

  public final TransactionRunner database;

  public final BillingRepo insertAdapter;

  public final EntityUpdateAdapter updateAdapter;

  public final DeleteStatement deleteAdapter;

  /**
   * One converter instance is shared by the adapters and by every query callable of this DAO.
   */
  public final ListStringConverter listConverter = new ListStringConverter();
}
