/*
 * Retrofit interface for the live-TV backend. It covers channel and package lists keyed by login,
 * uid, pack and device; code-based login; live channels per category; EPG listings per stream; and
 * a free code by key. Each call returns an RxJava Observable that sends its request only when
 * subscribed.
 */
package com.galtevel.playersuc.net;

import com.galtevel.playersuc.model.Auth;
import com.galtevel.playersuc.model.Channels;
import com.galtevel.playersuc.model.Chans;
import com.galtevel.playersuc.model.FreeCode;
import com.galtevel.playersuc.model.Listings;
import com.galtevel.playersuc.model.PackageList;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LiveService {
    /**
     * Passing null for any boxed or String parameter makes Retrofit omit that query parameter from
     * the URL.
     */
    @GET("channels.php")
    Observable<Channels> getChannelList(@Query("login") String login, @Query("uid") String uid,
                                                                  @Query("pack_id") Long pack_id, @Query("serial") String serial, @Query("model") String model);

    @GET("pack.php")
    Observable<PackageList> getPackageList(@Query("login") String login, @Query("uid") String uid,
                                           @Query("pack_id") Long pack_id, @Query("serial") String serial, @Query("model") String model);

    @GET("/IudtvApi/authlogin")
    Observable<Auth> login(@Query("code") String tvcode, @Query("lan") String lan);

    /**
     * Shares the slash-prefixed path of the login above, which resolves from the host root; this
     * overload only adds the serial query parameter.
     */
    @GET("/IudtvApi/authlogin")
    Observable<Auth> login(@Query("code") String tvcode,@Query("serial") String serial, @Query("lan") String lan);

    /**
     * Relative paths such as this one are appended to the base URL's path, unlike the
     * slash-prefixed login paths.
     */
    @GET("getLiveChanel")
    Observable<Chans> getLiveChanList(@Query("code") String code, @Query("category") Long category);

    @GET("getEpgInfo")
    Observable<Listings> getEpgInfo(@Query("code") String code, @Query("stream") Long epgid);

    @GET("freeauto")
    Observable<FreeCode> getFreeCode(@Query("key") String key);


}
