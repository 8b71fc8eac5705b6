/*
 * Retrofit GET endpoints that return the live categories and all live channels for a code; the
 * leading slash makes each path resolve from the host root.
 */
package com.galtevel.playersuc.net;

import com.galtevel.playersuc.model.CatList;
import com.galtevel.playersuc.model.Chans;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GetSUBLiveService {
    @GET("/IudtvApi/getLiveCategory")
    Observable<CatList> getLiveCatList(@Query("code") String code);

    @GET("/IudtvApi/getAllLiveChanel")
    Observable<Chans> getAllLievChanList(@Query("code") String code);

}
