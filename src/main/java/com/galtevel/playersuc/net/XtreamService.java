/*
 * Retrofit interface that fetches a PwdInfo for a code and, through player_api.php with username
 * and password, movie info, series episodes and live EPG listings, plus per-stream EPG by code.
 */
package com.galtevel.playersuc.net;

import com.galtevel.playersuc.model.Listings;
import com.galtevel.playersuc.model.MovieInfo;
import com.galtevel.playersuc.model.PwdInfo;
import com.galtevel.playersuc.model.SeriesEpisodes;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface XtreamService {
    @GET("/IudtvApi/getcode")
    Observable<PwdInfo> getPwd(@Query("code") String code);

    @GET("getEpgInfo")
    Observable<Listings> getEpgInfo(@Query("code") String code, @Query("stream") Long epgid);

    /**
     * The three player_api.php calls share one path and differ only in the caller-supplied action
     * string and the id parameter each adds: vod_id, series_id or stream_id.
     */
    @GET("player_api.php")
    Observable<MovieInfo> getVodChanXMovieInfo(@Query("username") String username, @Query("password") String password,
                                               @Query("action") String action, @Query("vod_id") String vod_id);

    /**
     * series_id is a primitive int, so unlike the other ids it is always sent and cannot be left
     * out by passing null.
     */
    @GET("player_api.php")
    Observable<SeriesEpisodes> getAllSeriesInfoX(@Query("username") String username, @Query("password") String password,
                                                 @Query("action") String action, @Query("series_id") int series_id);

    @GET("player_api.php")
    Observable<Listings> getLiveChanXEPG(@Query("username") String username, @Query("password") String password,
                                         @Query("action") String action, @Query("stream_id") String stream_id);
}
