package com.mitenex.indianarmysong.Db.Entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import com.mitenex.indianarmysong.Constantes.Constantes;

/**
 * One song: a row of the video table, and an element of the JSON list that the server sends.
 * link is "youtu.be/" followed by the 11-character video id.
 */
@Entity(tableName = Constantes.NAME_TABLE_VIDEOS)
public class LosVideos {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String titulo;
    private String link;

    public int getId() {
        return id;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getLink() {
        return link;
    }
}
