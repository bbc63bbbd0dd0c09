/*
 * getAppDb builds the Room database on its first call and returns that same object afterwards, so
 * every caller shares it; Room supplies the concrete AppDb_Impl, which implements losVideoDAO.
 */
package com.mitenex.indianarmysong.Db.Database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.mitenex.indianarmysong.Constantes.Constantes;
import com.mitenex.indianarmysong.Db.Dao.LosVideoDAO;
import com.mitenex.indianarmysong.Db.Entity.LosVideos;

/**
 * The Room database in the file Constantes.NAME_DATABASE. One instance is built and handed out.
 */
@Database(entities = {LosVideos.class}, version = 1)
public abstract class AppDb extends RoomDatabase {
    private static AppDb appDb;

    public abstract LosVideoDAO losVideoDAO();

    // synchronized stops two threads from each building a database on the first call; once built,
    // the context argument of later calls is not used.
    public static synchronized AppDb getAppDb(Context context) {
        if (appDb == null) {
            appDb = Room.databaseBuilder(context, AppDb.class, Constantes.NAME_DATABASE).build();
        }
        return appDb;
    }
}
