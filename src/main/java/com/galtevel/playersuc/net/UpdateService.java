/*
 * Single Retrofit GET that reads sub/sub_version.json, relative to the base URL, as a VersionInfo.
 */
package com.galtevel.playersuc.net;

import com.galtevel.playersuc.model.VersionInfo;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface UpdateService {
    @GET("sub/sub_version.json")
    Observable<VersionInfo> getVersionInfo();
}
