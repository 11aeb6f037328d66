/*
 * Supplies a Room database with three tables, one user table and two purchase tables, at schema
 * version 1. createOpenHelper builds a RoomOpenHelper whose delegate creates, drops and validates
 * those tables and writes the identity hash, then hands the configuration to the configured SQLite
 * helper factory. On open, the delegate stores the database and starts the invalidation tracker,
 * which watches the same three tables named in createInvalidationTracker. The two DAO getters each
 * create one DAO under the instance lock and cache it in a volatile field, and clearAllTables
 * empties every table inside one transaction.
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

import app.db.query.FirebaseUserDao;
import app.db.query.FirebaseUserDaoImpl;
import app.db.query.PurchaseDao;
import app.db.query.PurchaseDao2;

import androidx.sqlite.db.SupportSQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import androidx.room.migration.AutoMigrationSpec;

@SuppressWarnings("unchecked")
public final class CommonDatabase_Impl extends CommonDatabase {
  /**
   * Volatile, so the getter can return it without locking once it is set; holds the PurchaseDao
   * created by getPurchaseDao and stays null until that first call.
   */
  public volatile PurchaseDao userDao;

  /**
   * Holds the FirebaseUserDaoImpl created by getFirebaseUserDao; null until that getter's first
   * call.
   */
  public volatile FirebaseUserDaoImpl purchaseDao;

  @Override
  public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Delegate(1) fixes the schema version at 1; the first string after the delegate is the same
    // identity hash that createAllTables writes into room_master_table, which Room compares with
    // the stored value when an existing database is opened.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public final void createAllTables(SupportSQLiteDatabase db) {
        // IF NOT EXISTS leaves an existing table and its rows untouched on a rerun; each column
        // list here must match the TableInfo built in onValidateSchema column by column, or
        // validation reports a mismatch.
        db.execSQL("CREATE TABLE IF NOT EXISTS `NoteinFirebaseUserEntity` (`id` TEXT NOT NULL, `firebase_uid` TEXT NOT NULL, `concat_email` TEXT, `creation_time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Here acknowledgement_state is TEXT, while the in-app table below declares it INTEGER;
        // onValidateSchema checks each type exactly as written.
        db.execSQL("CREATE TABLE IF NOT EXISTS `NoteinGoogleSubscriptionPurchaseEntity` (`purchase_token` TEXT NOT NULL, `user_id` TEXT NOT NULL, `line_items_json` TEXT NOT NULL, `acknowledgement_state` TEXT NOT NULL, `subscription_state` TEXT NOT NULL, `status` TEXT NOT NULL, PRIMARY KEY(`purchase_token`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `NoteinGoogleInAppPurchaseEntity` (`purchase_token` TEXT NOT NULL, `user_id` TEXT NOT NULL, `product_id` TEXT NOT NULL, `acknowledgement_state` INTEGER NOT NULL, `purchase_state` INTEGER NOT NULL, `status` TEXT NOT NULL, `consumption_state` INTEGER NOT NULL, PRIMARY KEY(`purchase_token`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed primary key keeps a single row, so recreating the schema
        // overwrites the stored hash instead of adding a second row.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '193f182af44a53514a18f027cb2d22f2')");
      }

      @Override
      public final void dropAllTables(SupportSQLiteDatabase db) {
        // Only the three entity tables are dropped; room_master_table stays, and its hash is
        // rewritten when createAllTables runs again.
        db.execSQL("DROP TABLE IF EXISTS `NoteinFirebaseUserEntity`");
        db.execSQL("DROP TABLE IF EXISTS `NoteinGoogleSubscriptionPurchaseEntity`");
        db.execSQL("DROP TABLE IF EXISTS `NoteinGoogleInAppPurchaseEntity`");
        // Callbacks hear of the destructive migration only after all three drops have run, so they
        // see the emptied schema.
        final List<? extends RoomDatabase.Callback> _callbacks = CommonDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : CommonDatabase_Impl.this.mCallbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public final void onCreate(SupportSQLiteDatabase db) {
        // Runs only when the database is first created, after the tables already exist, so
        // callbacks can write to them.
        final List<? extends RoomDatabase.Callback> _callbacks = CommonDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : CommonDatabase_Impl.this.mCallbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public final void onOpen(SupportSQLiteDatabase db) {
        // mDatabase must be set before the invalidation tracker is initialised, and both before
        // user callbacks run, so a callback that queries through this database finds a ready
        // connection with tracked tables.
        CommonDatabase_Impl.this.mDatabase = db;
        CommonDatabase_Impl.this.internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = CommonDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : CommonDatabase_Impl.this.mCallbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public final void onPreMigrate(SupportSQLiteDatabase db) {
        // Removes FTS sync triggers before migration steps run; onPostMigrate below does nothing,
        // so nothing in this class adds them back.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public final void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public final RoomOpenHelper.ValidationResult onValidateSchema(
          SupportSQLiteDatabase db) {
        // Builds the expected TableInfo for each entity, reads the actual one from the database
        // and, on the first difference, returns a failed result with both descriptions; later
        // tables are not checked once one fails.
        final HashMap<String, TableInfo.Column> _columnsNoteinFirebaseUserEntity = new HashMap<String, TableInfo.Column>(4);
        // Column arguments: name, SQL type, NOT NULL flag, primary-key position (1 for the single
        // key column, 0 for the others), then the default value, which is none here.
        _columnsNoteinFirebaseUserEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsNoteinFirebaseUserEntity.put("firebase_uid", new TableInfo.Column("firebase_uid", "TEXT", true, 0, null, 1));
        // concat_email is the only nullable column in all three tables, matching its missing NOT
        // NULL in createAllTables.
        _columnsNoteinFirebaseUserEntity.put("concat_email", new TableInfo.Column("concat_email", "TEXT", false, 0, null, 1));
        _columnsNoteinFirebaseUserEntity.put("creation_time", new TableInfo.Column("creation_time", "INTEGER", true, 0, null, 1));
        // No foreign keys or indices are declared, so equals succeeds only if the table on disk
        // has none either.
        final HashSet _foreignKeysNoteinFirebaseUserEntity = new HashSet(0);
        final HashSet _indicesNoteinFirebaseUserEntity = new HashSet(0);
        final TableInfo _infoNoteinFirebaseUserEntity = new TableInfo("NoteinFirebaseUserEntity", _columnsNoteinFirebaseUserEntity, _foreignKeysNoteinFirebaseUserEntity, _indicesNoteinFirebaseUserEntity);
        final TableInfo _existingNoteinFirebaseUserEntity = TableInfo.read(db, "NoteinFirebaseUserEntity");
        if (!_infoNoteinFirebaseUserEntity.equals(_existingNoteinFirebaseUserEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "NoteinFirebaseUserEntity(com.pelvimex.aiocr.data.db.entity.NoteinFirebaseUserEntity).\n"
                  + " Expected:\n" + _infoNoteinFirebaseUserEntity + "\n"
                  + " Found:\n" + _existingNoteinFirebaseUserEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsNoteinGoogleSubscriptionPurchaseEntity = new HashMap<String, TableInfo.Column>(6);
        _columnsNoteinGoogleSubscriptionPurchaseEntity.put("purchase_token", new TableInfo.Column("purchase_token", "TEXT", true, 1, null, 1));
        _columnsNoteinGoogleSubscriptionPurchaseEntity.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, 1));
        _columnsNoteinGoogleSubscriptionPurchaseEntity.put("line_items_json", new TableInfo.Column("line_items_json", "TEXT", true, 0, null, 1));
        _columnsNoteinGoogleSubscriptionPurchaseEntity.put("acknowledgement_state", new TableInfo.Column("acknowledgement_state", "TEXT", true, 0, null, 1));
        _columnsNoteinGoogleSubscriptionPurchaseEntity.put("subscription_state", new TableInfo.Column("subscription_state", "TEXT", true, 0, null, 1));
        _columnsNoteinGoogleSubscriptionPurchaseEntity.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
        final HashSet _foreignKeysNoteinGoogleSubscriptionPurchaseEntity = new HashSet(0);
        final HashSet _indicesNoteinGoogleSubscriptionPurchaseEntity = new HashSet(0);
        final TableInfo _infoNoteinGoogleSubscriptionPurchaseEntity = new TableInfo("NoteinGoogleSubscriptionPurchaseEntity", _columnsNoteinGoogleSubscriptionPurchaseEntity, _foreignKeysNoteinGoogleSubscriptionPurchaseEntity, _indicesNoteinGoogleSubscriptionPurchaseEntity);
        final TableInfo _existingNoteinGoogleSubscriptionPurchaseEntity = TableInfo.read(db, "NoteinGoogleSubscriptionPurchaseEntity");
        if (!_infoNoteinGoogleSubscriptionPurchaseEntity.equals(_existingNoteinGoogleSubscriptionPurchaseEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "NoteinGoogleSubscriptionPurchaseEntity(com.pelvimex.aiocr.data.db.entity.NoteinGoogleSubscriptionPurchaseEntity).\n"
                  + " Expected:\n" + _infoNoteinGoogleSubscriptionPurchaseEntity + "\n"
                  + " Found:\n" + _existingNoteinGoogleSubscriptionPurchaseEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsNoteinGoogleInAppPurchaseEntity = new HashMap<String, TableInfo.Column>(7);
        _columnsNoteinGoogleInAppPurchaseEntity.put("purchase_token", new TableInfo.Column("purchase_token", "TEXT", true, 1, null, 1));
        _columnsNoteinGoogleInAppPurchaseEntity.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, 1));
        _columnsNoteinGoogleInAppPurchaseEntity.put("product_id", new TableInfo.Column("product_id", "TEXT", true, 0, null, 1));
        _columnsNoteinGoogleInAppPurchaseEntity.put("acknowledgement_state", new TableInfo.Column("acknowledgement_state", "INTEGER", true, 0, null, 1));
        _columnsNoteinGoogleInAppPurchaseEntity.put("purchase_state", new TableInfo.Column("purchase_state", "INTEGER", true, 0, null, 1));
        _columnsNoteinGoogleInAppPurchaseEntity.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
        _columnsNoteinGoogleInAppPurchaseEntity.put("consumption_state", new TableInfo.Column("consumption_state", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysNoteinGoogleInAppPurchaseEntity = new HashSet(0);
        final HashSet _indicesNoteinGoogleInAppPurchaseEntity = new HashSet(0);
        final TableInfo _infoNoteinGoogleInAppPurchaseEntity = new TableInfo("NoteinGoogleInAppPurchaseEntity", _columnsNoteinGoogleInAppPurchaseEntity, _foreignKeysNoteinGoogleInAppPurchaseEntity, _indicesNoteinGoogleInAppPurchaseEntity);
        final TableInfo _existingNoteinGoogleInAppPurchaseEntity = TableInfo.read(db, "NoteinGoogleInAppPurchaseEntity");
        if (!_infoNoteinGoogleInAppPurchaseEntity.equals(_existingNoteinGoogleInAppPurchaseEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "NoteinGoogleInAppPurchaseEntity(com.pelvimex.aiocr.data.db.entity.NoteinGoogleInAppPurchaseEntity).\n"
                  + " Expected:\n" + _infoNoteinGoogleInAppPurchaseEntity + "\n"
                  + " Found:\n" + _existingNoteinGoogleInAppPurchaseEntity);
        }
        // Reached only when all three tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "193f182af44a53514a18f027cb2d22f2", "9a4216c20647be8e7111de671e5a6ff9");
    // The context check comes after the delegate is built but before the factory is called, so a
    // configuration without a context fails here with IllegalArgumentException.
    final Context _context = config.context;
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = new SupportSQLiteOpenHelper.Configuration(_context, config.name, _openCallback, false, false);
    // The configured factory supplies the real SQLite helper; RoomOpenHelper takes part only as
    // the callback carried in the configuration.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless main-thread queries were allowed, because the
    // deletes and VACUUM below can block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes share one transaction, so either every table is emptied or, if a delete
      // fails, none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `NoteinFirebaseUserEntity`");
      _db.execSQL("DELETE FROM `NoteinGoogleSubscriptionPurchaseEntity`");
      _db.execSQL("DELETE FROM `NoteinGoogleInAppPurchaseEntity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // endTransaction sits in finally so the transaction closes even when a delete throws; the
      // full WAL checkpoint then moves the logged changes into the main database file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when this call ran nested in
      // a transaction the caller had already opened.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public final InvalidationTracker createInvalidationTracker() {
    final HashMap _shadowTablesMap = new HashMap(0);
    final HashMap _viewTables = new HashMap(0);
    // With no shadow tables or views, only writes to these three tables notify observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "NoteinFirebaseUserEntity","NoteinGoogleSubscriptionPurchaseEntity","NoteinGoogleInAppPurchaseEntity");
  }

  @Override
  public final List<androidx.room.migration.Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations are declared, so the result is an empty list whatever specs are passed
    // in.
    return Arrays.asList();
  }

  @Override
  public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Returns an empty set, because no AutoMigrationSpec is required.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Both DAO interfaces map to empty lists, so neither needs a type converter supplied.
    _typeConvertersMap.put(FirebaseUserDao.class, Collections.emptyList());
    _typeConvertersMap.put(PurchaseDao2.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public final PurchaseDao2 getPurchaseDao() {
    // After the first call the unlocked read returns the cached DAO; the second null check inside
    // synchronized keeps two threads that both saw null from each creating one.
    if (userDao != null) {
      return userDao;
    } else {
      synchronized(this) {
        if(userDao == null) {
          // The field's type is PurchaseDao while the method returns PurchaseDao2, so PurchaseDao
          // must implement PurchaseDao2 for this to compile.
          userDao = new PurchaseDao(this);
        }
        return userDao;
      }
    }
  }

  @Override
  public final FirebaseUserDao getFirebaseUserDao() {
    // After the first creation this volatile read returns without locking; only callers that find
    // null take the lock.
    if (purchaseDao != null) {
      return purchaseDao;
    } else {
      synchronized(this) {
        // Same lazy pattern as getPurchaseDao. Only one instance is ever stored per database.
        if(purchaseDao == null) {
          purchaseDao = new FirebaseUserDaoImpl(this);
        }
        return purchaseDao;
      }
    }
  }
}
