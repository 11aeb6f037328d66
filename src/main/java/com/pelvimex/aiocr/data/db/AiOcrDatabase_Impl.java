/*
 * Concrete Room database for five SQLite tables at schema version 2. createOpenHelper builds a
 * RoomOpenHelper whose delegate creates, drops and validates those tables. On open it stores the
 * database handle and starts invalidation tracking before any user callback runs. The DAO getters
 * build each DAO object lazily and cache it, and clearAllTables empties every table in one
 * transaction and then compacts the file. The five table names must match across the create, drop,
 * delete and invalidation-tracker lists.
 */
package com.pelvimex.aiocr.data.db;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.db.query.SessionDao;
import app.db.query.SessionDaoImpl;
import app.db.query.TextPageDaoImpl;
import app.db.query.AiQuotaDaoImpl;
import app.db.query.QuotaRecordDao;
import app.db.query.TextSessionDaoImpl;
import app.db.query.TextSessionDao;
import app.db.query.AiOcrTextPageDao;

import androidx.room.util.TableInfo;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.room.migration.Migration;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.util.DBUtil;

public final class AiOcrDatabase_Impl extends AiOcrDatabase {
  /**
   * The four DAO caches are volatile so that the unlocked null check in each getter sees an
   * instance only after another thread has fully published it. The field names do not match the
   * DAO types they hold, so go by the declared type.
   */
  public volatile TextSessionDaoImpl aiOcrSessionDao;

  public volatile SessionDaoImpl userAiQuotaDao;

  public volatile TextPageDaoImpl aiOcrTextPageDao;

  public volatile AiQuotaDaoImpl noteinAiQuotaRecordDao;

  @Override
  public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 2 passed to the delegate is the schema version. The first hash string after the delegate
    // must equal the value written into room_master_table in createAllTables, because
    // RoomOpenHelper compares the two when it opens an existing file.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public final void createAllTables(final SupportSQLiteDatabase db) {
        // IF NOT EXISTS lets this run against a file where some tables already exist without
        // failing.
        db.execSQL("CREATE TABLE IF NOT EXISTS `TextRecognizeSessionEntity` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `content_md5` TEXT NOT NULL, `input_source_json` TEXT, `creation_time` INTEGER NOT NULL, `last_modification_time` INTEGER NOT NULL, `deprecated` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // This table is the only one with a composite primary key, (id, type), so one id can hold
        // several rows as long as each has a different type.
        db.execSQL("CREATE TABLE IF NOT EXISTS `UserAiQuotaEntity` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `amount` INTEGER NOT NULL, PRIMARY KEY(`id`, `type`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `AiOcrSessionEntity` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `user_id` TEXT NOT NULL, `page_ids` TEXT NOT NULL, `input_source_json` TEXT, `creation_time` INTEGER NOT NULL, `last_modification_time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `AiOcrTextPageEntity` (`id` TEXT NOT NULL, `source_type` INTEGER NOT NULL, `source_uri` TEXT NOT NULL, `content` TEXT NOT NULL, `creation_time` INTEGER NOT NULL, `last_modification_time` INTEGER NOT NULL, `extras` TEXT NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `NoteinAiQuotaRecordEntity` (`id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `amount` INTEGER NOT NULL, `source_type` TEXT NOT NULL, `link_purchase_token` TEXT NOT NULL, `usage_metadata_json` TEXT, `created_at` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // This non-unique index on user_id must match the single TableInfo.Index that
        // onValidateSchema expects for this table, or validation fails.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_NoteinAiQuotaRecordEntity_user_id` ON `NoteinAiQuotaRecordEntity` (`user_id`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Fixed row id 42 with INSERT OR REPLACE keeps exactly one identity row, overwriting any
        // earlier hash.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e966bfa9dcc04b6ce41ca0bc8db4dfb2')");
      }

      @Override
      public final void dropAllTables(final SupportSQLiteDatabase db) {
        // Drops only the five entity tables and leaves room_master_table in place; createAllTables
        // rewrites its row afterwards.
        db.execSQL("DROP TABLE IF EXISTS `TextRecognizeSessionEntity`");
        db.execSQL("DROP TABLE IF EXISTS `UserAiQuotaEntity`");
        db.execSQL("DROP TABLE IF EXISTS `AiOcrSessionEntity`");
        db.execSQL("DROP TABLE IF EXISTS `AiOcrTextPageEntity`");
        db.execSQL("DROP TABLE IF EXISTS `NoteinAiQuotaRecordEntity`");
      }

      @Override
      public final void onCreate(final SupportSQLiteDatabase db) {
      }

      @Override
      public final void onOpen(final SupportSQLiteDatabase db) {
        // The handle is stored and the tracker initialised before the callbacks loop, so a
        // callback that queries or observes tables finds the database ready.
        AiOcrDatabase_Impl.this.mDatabase = db;
        AiOcrDatabase_Impl.this.internalInitInvalidationTracker(db);
        // mCallbacks may be null when no callbacks were registered, hence the null guard.
        final List<? extends RoomDatabase.Callback> _callbacks = AiOcrDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public final void onPreMigrate(final SupportSQLiteDatabase db) {
        // FTS sync triggers are removed before migrations run so that migration SQL does not fire
        // them against tables being changed.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public final void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public final RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // Each block builds the expected TableInfo from column definitions. The Column arguments
        // are name, SQL type, not-null flag, primary-key position (0 means not part of the key),
        // default value, and where the column was created from. The expected info is then compared
        // with what TableInfo.read finds in the real file.
        final HashMap<String, TableInfo.Column> _columnsTextRecognizeSessionEntity = new HashMap<String, TableInfo.Column>(7);
        _columnsTextRecognizeSessionEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsTextRecognizeSessionEntity.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsTextRecognizeSessionEntity.put("content_md5", new TableInfo.Column("content_md5", "TEXT", true, 0, null, 1));
        _columnsTextRecognizeSessionEntity.put("input_source_json", new TableInfo.Column("input_source_json", "TEXT", false, 0, null, 1));
        _columnsTextRecognizeSessionEntity.put("creation_time", new TableInfo.Column("creation_time", "INTEGER", true, 0, null, 1));
        _columnsTextRecognizeSessionEntity.put("last_modification_time", new TableInfo.Column("last_modification_time", "INTEGER", true, 0, null, 1));
        _columnsTextRecognizeSessionEntity.put("deprecated", new TableInfo.Column("deprecated", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysTextRecognizeSessionEntity = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesTextRecognizeSessionEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTextRecognizeSessionEntity = new TableInfo("TextRecognizeSessionEntity", _columnsTextRecognizeSessionEntity, _foreignKeysTextRecognizeSessionEntity, _indicesTextRecognizeSessionEntity);
        // TableInfo.read inspects the live schema, so a column that differs in type, nullability
        // or key position makes equals return false.
        final TableInfo _existingTextRecognizeSessionEntity = TableInfo.read(db, "TextRecognizeSessionEntity");
        // Tables are checked in order and the first mismatch returns at once. For example, if
        // UserAiQuotaEntity differs, the later three tables are never checked, and the message
        // carries the expected and found layouts of that table only.
        if (!_infoTextRecognizeSessionEntity.equals(_existingTextRecognizeSessionEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "TextRecognizeSessionEntity(com.pelvimex.aiocr.data.db.entity.TextRecognizeSessionEntity).\n"
                  + " Expected:\n" + _infoTextRecognizeSessionEntity + "\n"
                  + " Found:\n" + _existingTextRecognizeSessionEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsUserAiQuotaEntity = new HashMap<String, TableInfo.Column>(3);
        _columnsUserAiQuotaEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        // Positions 1 and 2 mirror PRIMARY KEY(`id`, `type`). Swapping them would fail validation
        // even though the same columns are keys.
        _columnsUserAiQuotaEntity.put("type", new TableInfo.Column("type", "TEXT", true, 2, null, 1));
        _columnsUserAiQuotaEntity.put("amount", new TableInfo.Column("amount", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysUserAiQuotaEntity = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesUserAiQuotaEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserAiQuotaEntity = new TableInfo("UserAiQuotaEntity", _columnsUserAiQuotaEntity, _foreignKeysUserAiQuotaEntity, _indicesUserAiQuotaEntity);
        final TableInfo _existingUserAiQuotaEntity = TableInfo.read(db, "UserAiQuotaEntity");
        if (!_infoUserAiQuotaEntity.equals(_existingUserAiQuotaEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "UserAiQuotaEntity(com.pelvimex.aiocr.data.db.entity.UserAiQuotaEntity).\n"
                  + " Expected:\n" + _infoUserAiQuotaEntity + "\n"
                  + " Found:\n" + _existingUserAiQuotaEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsAiOcrSessionEntity = new HashMap<String, TableInfo.Column>(7);
        _columnsAiOcrSessionEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsAiOcrSessionEntity.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsAiOcrSessionEntity.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, 1));
        _columnsAiOcrSessionEntity.put("page_ids", new TableInfo.Column("page_ids", "TEXT", true, 0, null, 1));
        _columnsAiOcrSessionEntity.put("input_source_json", new TableInfo.Column("input_source_json", "TEXT", false, 0, null, 1));
        _columnsAiOcrSessionEntity.put("creation_time", new TableInfo.Column("creation_time", "INTEGER", true, 0, null, 1));
        _columnsAiOcrSessionEntity.put("last_modification_time", new TableInfo.Column("last_modification_time", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysAiOcrSessionEntity = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesAiOcrSessionEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAiOcrSessionEntity = new TableInfo("AiOcrSessionEntity", _columnsAiOcrSessionEntity, _foreignKeysAiOcrSessionEntity, _indicesAiOcrSessionEntity);
        final TableInfo _existingAiOcrSessionEntity = TableInfo.read(db, "AiOcrSessionEntity");
        if (!_infoAiOcrSessionEntity.equals(_existingAiOcrSessionEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "AiOcrSessionEntity(com.pelvimex.aiocr.data.db.entity.AiOcrSessionEntity).\n"
                  + " Expected:\n" + _infoAiOcrSessionEntity + "\n"
                  + " Found:\n" + _existingAiOcrSessionEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsAiOcrTextPageEntity = new HashMap<String, TableInfo.Column>(7);
        _columnsAiOcrTextPageEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsAiOcrTextPageEntity.put("source_type", new TableInfo.Column("source_type", "INTEGER", true, 0, null, 1));
        _columnsAiOcrTextPageEntity.put("source_uri", new TableInfo.Column("source_uri", "TEXT", true, 0, null, 1));
        _columnsAiOcrTextPageEntity.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
        _columnsAiOcrTextPageEntity.put("creation_time", new TableInfo.Column("creation_time", "INTEGER", true, 0, null, 1));
        _columnsAiOcrTextPageEntity.put("last_modification_time", new TableInfo.Column("last_modification_time", "INTEGER", true, 0, null, 1));
        _columnsAiOcrTextPageEntity.put("extras", new TableInfo.Column("extras", "TEXT", true, 0, null, 1));
        final HashSet _foreignKeysAiOcrTextPageEntity = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesAiOcrTextPageEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAiOcrTextPageEntity = new TableInfo("AiOcrTextPageEntity", _columnsAiOcrTextPageEntity, _foreignKeysAiOcrTextPageEntity, _indicesAiOcrTextPageEntity);
        final TableInfo _existingAiOcrTextPageEntity = TableInfo.read(db, "AiOcrTextPageEntity");
        if (!_infoAiOcrTextPageEntity.equals(_existingAiOcrTextPageEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "AiOcrTextPageEntity(com.pelvimex.aiocr.data.db.entity.AiOcrTextPageEntity).\n"
                  + " Expected:\n" + _infoAiOcrTextPageEntity + "\n"
                  + " Found:\n" + _existingAiOcrTextPageEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsNoteinAiQuotaRecordEntity = new HashMap<String, TableInfo.Column>(7);
        _columnsNoteinAiQuotaRecordEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsNoteinAiQuotaRecordEntity.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, 1));
        _columnsNoteinAiQuotaRecordEntity.put("amount", new TableInfo.Column("amount", "INTEGER", true, 0, null, 1));
        _columnsNoteinAiQuotaRecordEntity.put("source_type", new TableInfo.Column("source_type", "TEXT", true, 0, null, 1));
        _columnsNoteinAiQuotaRecordEntity.put("link_purchase_token", new TableInfo.Column("link_purchase_token", "TEXT", true, 0, null, 1));
        _columnsNoteinAiQuotaRecordEntity.put("usage_metadata_json", new TableInfo.Column("usage_metadata_json", "TEXT", false, 0, null, 1));
        _columnsNoteinAiQuotaRecordEntity.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysNoteinAiQuotaRecordEntity = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesNoteinAiQuotaRecordEntity = new HashSet<TableInfo.Index>(1);
        // The expected index is non-unique on user_id ascending, matching the CREATE INDEX
        // statement in createAllTables.
        _indicesNoteinAiQuotaRecordEntity.add(new TableInfo.Index("index_NoteinAiQuotaRecordEntity_user_id", false, Arrays.asList("user_id"), Arrays.asList("ASC")));
        final TableInfo _infoNoteinAiQuotaRecordEntity = new TableInfo("NoteinAiQuotaRecordEntity", _columnsNoteinAiQuotaRecordEntity, _foreignKeysNoteinAiQuotaRecordEntity, _indicesNoteinAiQuotaRecordEntity);
        final TableInfo _existingNoteinAiQuotaRecordEntity = TableInfo.read(db, "NoteinAiQuotaRecordEntity");
        if (!_infoNoteinAiQuotaRecordEntity.equals(_existingNoteinAiQuotaRecordEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "NoteinAiQuotaRecordEntity(com.pelvimex.aiocr.data.db.entity.NoteinAiQuotaRecordEntity).\n"
                  + " Expected:\n" + _infoNoteinAiQuotaRecordEntity + "\n"
                  + " Found:\n" + _existingNoteinAiQuotaRecordEntity);
        }
        // Reached only when all five tables match, which lets the open go ahead.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e966bfa9dcc04b6ce41ca0bc8db4dfb2", "084f7d471d30048d981b962a37eb6c92");
    final Context _context = config.context;
    // The configuration must carry a Context to build the SQLite helper, so a null context fails
    // fast here.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // The delegate-wrapping RoomOpenHelper is the callback the helper invokes on create, upgrade
    // and open. The two trailing boolean flags are both passed as false.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = new SupportSQLiteOpenHelper.Configuration(_context, config.name, _openCallback, false, false);
    // The actual helper comes from the factory in the configuration, so the SQLite implementation
    // is chosen by whoever built the configuration.
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public void clearAllTables() {
    // Deleting every row is blocking work, so it is rejected on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Running all five deletes in one transaction means either every table is emptied or, if one
      // statement throws, endTransaction rolls them all back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `TextRecognizeSessionEntity`");
      _db.execSQL("DELETE FROM `UserAiQuotaEntity`");
      _db.execSQL("DELETE FROM `AiOcrSessionEntity`");
      _db.execSQL("DELETE FROM `AiOcrTextPageEntity`");
      _db.execSQL("DELETE FROM `NoteinAiQuotaRecordEntity`");
      super.setTransactionSuccessful();
    } finally {
      // The finally block ends the transaction even after a failed delete, then checkpoints and
      // vacuums regardless of success.
      super.endTransaction();
      // A FULL checkpoint copies the WAL contents into the main file before VACUUM rebuilds it;
      // the returned cursor is closed immediately because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when this call is nested in
      // an outer transaction still open on the connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public final InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because no table here has an FTS shadow table and no database view
    // depends on these tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these five table names are observed, so writes to any table left out of this list would
    // not notify observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "TextRecognizeSessionEntity", "UserAiQuotaEntity", "AiOcrSessionEntity", "AiOcrTextPageEntity", "NoteinAiQuotaRecordEntity");
  }

  @Override
  public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each DAO type maps to an empty list, meaning none of them needs a type converter supplied at
    // build time.
    _typeConvertersMap.put(TextSessionDao.class, Collections.emptyList());
    _typeConvertersMap.put(SessionDao.class, Collections.emptyList());
    _typeConvertersMap.put(AiOcrTextPageDao.class, Collections.emptyList());
    _typeConvertersMap.put(QuotaRecordDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are declared, so the configuration need not provide any.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public final List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // An empty list means upgrades rely only on migrations supplied in the configuration, or on
    // its fallback policy.
    return Arrays.asList(new Migration[0]);
  }

  @Override
  public final TextSessionDao getTextSessionDao() {
    // The fast path returns the cached DAO without locking once it exists.
    if (aiOcrSessionDao != null) {
      return aiOcrSessionDao;
    } else {
      // Locking on the database instance, then re-checking null, makes racing first callers share
      // one instance. If two threads both see null, the first creates the DAO and the second finds
      // it set and returns the same object.
      synchronized(this) {
        if(aiOcrSessionDao == null) {
          aiOcrSessionDao = new TextSessionDaoImpl(this);
        }
        return aiOcrSessionDao;
      }
    }
  }

  @Override
  public final SessionDao getSessionDao() {
    // Same lazy, double-checked pattern as getTextSessionDao, caching a SessionDaoImpl.
    if (userAiQuotaDao != null) {
      return userAiQuotaDao;
    } else {
      synchronized(this) {
        if(userAiQuotaDao == null) {
          userAiQuotaDao = new SessionDaoImpl(this);
        }
        return userAiQuotaDao;
      }
    }
  }

  @Override
  public final AiOcrTextPageDao getTextPageDao() {
    // Same lazy, double-checked pattern, caching a TextPageDaoImpl.
    if (aiOcrTextPageDao != null) {
      return aiOcrTextPageDao;
    } else {
      synchronized(this) {
        if(aiOcrTextPageDao == null) {
          aiOcrTextPageDao = new TextPageDaoImpl(this);
        }
        return aiOcrTextPageDao;
      }
    }
  }

  @Override
  public final QuotaRecordDao getQuotaDao() {
    // Same lazy, double-checked pattern, caching an AiQuotaDaoImpl for the QuotaRecordDao getter.
    if (noteinAiQuotaRecordDao != null) {
      return noteinAiQuotaRecordDao;
    } else {
      synchronized(this) {
        if(noteinAiQuotaRecordDao == null) {
          noteinAiQuotaRecordDao = new AiQuotaDaoImpl(this);
        }
        return noteinAiQuotaRecordDao;
      }
    }
  }
}
