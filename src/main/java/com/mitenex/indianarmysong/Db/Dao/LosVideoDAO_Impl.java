/*
 * Carries out the bulk insert. One prepared INSERT OR IGNORE statement is bound once per entity
 * with its id, title and link, and the whole list is written inside one transaction.
 */
package com.mitenex.indianarmysong.Db.Dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

import com.mitenex.indianarmysong.Db.Entity.LosVideos;

import java.util.List;

public class LosVideoDAO_Impl implements LosVideoDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfLosVideos;

  public LosVideoDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLosVideos = new EntityInsertionAdapter<LosVideos>(__db) {
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an entity with no id set is not stored with key 0.
        return "INSERT OR IGNORE INTO `armymusictable`(`id`,`titulo`,`link`) VALUES (nullif(?, 0),?,?)";
      }

      public void bind(SupportSQLiteStatement stmt, LosVideos value) {
        stmt.bindLong(1, value.getId());
        // A null title or link is written as SQL NULL instead of being passed to bindString.
        if (value.getTitulo() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitulo());
        }
        if (value.getLink() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLink());
        }
      }
    };
  }

  @Override
  public void InsertVideo(List<LosVideos> losVideosList) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction in finally rolls
    // the batch back, so none of the list is kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLosVideos.insert(losVideosList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
