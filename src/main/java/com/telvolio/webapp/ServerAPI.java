/*
 * Retrofit calls that fetch update data as UpdateMode; each takes a full URL through @Url, which
 * replaces the base.
 */
package com.telvolio.webapp;

import com.telvolio.webapp.modes.UpdateMode;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ServerAPI {

    @GET
    Call<UpdateMode> fetchUpdate(@Url String url);

    /**
     * The app key, app id and version code go as headers; jscode and csscode go as query
     * parameters.
     */
    @GET
    Call<UpdateMode> fetchUpdateConfig(@Header("appkey") String appKey, @Header("appid") String appId,
                                       @Header("versioncode") String versionCode, @Url String url,
                                       @Query("jscode") String jscode, @Query("csscode") String csscode);
}
