/*
 * Shared names for the local database and the video table that the DAO insert writes to.
 */
package com.mitenex.indianarmysong.Constantes;

public class Constantes {
    public static final String NAME_DATABASE="mybasearmymusic";
    public static final String NAME_TABLE_VIDEOS="armymusictable";
}
