/*
 * Declares the single database write for videos: a bulk insert in which rows whose keys already
 * exist are skipped, not replaced.
 */
package com.mitenex.indianarmysong.Db.Dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;

import com.mitenex.indianarmysong.Db.Entity.LosVideos;

import java.util.List;

@Dao
public interface LosVideoDAO {
@Insert(onConflict = OnConflictStrategy.IGNORE)
    void InsertVideo(List<LosVideos> losVideosList);
}
