/*
 * Single Retrofit GET to xmltv.php with username and password queries, parsed into an EpgResult;
 * the path is relative to the base URL.
 */
package com.galtevel.playersuc.net;

import com.galtevel.playersuc.model.EpgResult;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface XtreamAllEpgService {
    @GET("xmltv.php")
    Observable<EpgResult> getAllEpg(@Query("username") String username, @Query("password") String password);
}
