package com.mitenex.indianarmysong.Services;

import com.mitenex.indianarmysong.Db.Entity.LosVideos;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The song-list server's API, relative to the base URL in R.string.principal.
 */
public interface Interface {
    @GET("videos.json")
    Call<List<LosVideos>> getContenido();
}
