/*
 * Wires AppDb to SQLite. createOpenHelper hands Room a RoomOpenHelper whose delegate creates or
 * drops the one table, armymusictable. The invalidation tracker watches that table, and
 * clearAllTables empties it inside a transaction. losVideoDAO builds the DAO once, on first use,
 * and shares it afterwards.
 */
package com.mitenex.indianarmysong.Db.Database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;

import com.mitenex.indianarmysong.Db.Dao.LosVideoDAO;
import com.mitenex.indianarmysong.Db.Dao.LosVideoDAO_Impl;

/**
 * What Room's annotation processor would generate for AppDb, written by hand: the processor would
 * also write LosVideoDAO_Impl, which the project holds already. Room.databaseBuilder loads it by
 * name.
 */
public class AppDb_Impl extends AppDb {
  /**
   * volatile is needed for the double-checked locking in losVideoDAO: a thread that reads a
   * non-null value also sees a fully constructed DAO.
   */
  private volatile LosVideoDAO _losVideoDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) carries schema version 1, which must equal version = 1 on AppDb;
    // "armymusictable-v1" is the identity hash that RoomOpenHelper stores and compares when it
    // opens an existing file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Columns mirror LosVideos: id is an autoincrement integer key, and titulo and link are
        // nullable text; IF NOT EXISTS leaves an existing table untouched.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `armymusictable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `titulo` TEXT, `link` TEXT)");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `armymusictable`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Runs on every open: it records the open database in RoomDatabase and then starts change
        // tracking on it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
      }
    }, "armymusictable-v1");
    return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build());
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only tables named here are tracked, so a new table must be added both here and in
    // createAllTables.
    return new InvalidationTracker(this, "armymusictable");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread because the DELETE below runs synchronously.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // If setTransactionSuccessful is not reached, endTransaction rolls the delete back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `armymusictable`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public LosVideoDAO losVideoDAO() {
    // The first check skips the lock once the DAO exists; the second stops two threads that both
    // saw null from building two DAOs.
    if (_losVideoDAO == null) {
      synchronized (this) {
        if (_losVideoDAO == null) {
          _losVideoDAO = new LosVideoDAO_Impl(this);
        }
      }
    }
    return _losVideoDAO;
  }
}
