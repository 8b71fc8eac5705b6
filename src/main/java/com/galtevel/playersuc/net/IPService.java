/*
 * Retrofit endpoints that each fetch an IPEntry, from cityjson, from the base URL directory itself
 * via the "." path, or from authcheck.php.
 */
package com.galtevel.playersuc.net;

import com.galtevel.playersuc.model.IPEntry;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface IPService {
    @GET("cityjson")
    Observable<IPEntry> getNetIp(@Query("ie") String ie);

    @GET(".")
    Observable<IPEntry> getNetIp2();

    @GET("authcheck.php")
    Observable<IPEntry> getNetIp3(@Query("code") String version);
}
