/*
 * Retrofit interface for the video-on-demand backend. It covers login and channel or package lists
 * keyed by login, uid and device; category lists; all VOD channels for a code; channels per
 * category; and per-movie info. Slash-prefixed paths resolve from the host root, the others from
 * the base URL's path.
 */
package com.galtevel.playersuc.net;

import com.galtevel.playersuc.model.Authentification;
import com.galtevel.playersuc.model.CatList;
import com.galtevel.playersuc.model.CatSeriesList;
import com.galtevel.playersuc.model.MovieInfo;
import com.galtevel.playersuc.model.PackageList;
import com.galtevel.playersuc.model.VodChannels;
import com.galtevel.playersuc.model.VodChans;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface VodService {
    /**
     * The uid query parameter is filled from the argument named pass.
     */
    @GET("act.php")
    Observable<Authentification> login(@Query("login") String login, @Query("uid") String pass, @Query("serial") String serial, @Query("model") String model);

    @GET("channels.php")
    Observable<VodChannels> getChannelList(@Query("login") String login, @Query("uid") String uid,
                                           @Query("pack_id") Long pack_id, @Query("serial") String serial, @Query("model") String model);

    @GET("pack.php")
    Observable<PackageList> getPackageList(@Query("login") String login, @Query("uid") String uid,
                                           @Query("pack_id") Long pack_id, @Query("serial") String serial, @Query("model") String model);

    @GET("/IudtvApi/getVodCategory")
    Observable<CatList> getCatList(@Query("code") String code);

    /**
     * The three getVodCategory calls hit one endpoint. This one adds type, and passing a null type
     * sends the same request as the one-argument form.
     */
    @GET("/IudtvApi/getVodCategory")
    Observable<CatList> getCatList(@Query("code") String code, @Query("type")Long type);

    /**
     * Sends exactly the query of the call above but parses the reply as CatSeriesList instead of
     * CatList.
     */
    @GET("/IudtvApi/getVodCategory")
    Observable<CatSeriesList> getSeriesCatList(@Query("code") String code, @Query("type")Long type);

    @GET("/IudtvApi/getAllVodChanel")
    Observable<VodChans> getAllVodChanList(@Query("code") String code);

    @GET("getVodChane")
    Observable<VodChans> getVodChan(@Query("code") String code, @Query("category") Long category);

    @GET("getVodInfo")
    Observable<MovieInfo> getMovieInfo(@Query("code") String code, @Query("vod") String vod);

}
