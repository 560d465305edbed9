/*
 * Builds one Retrofit client when the process starts and keeps it in a static field that
 * getServerAPI returns.
 */
package com.telvolio.webapp;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.telvolio.webapp.config.AppConfig;

import okhttp3.HttpUrl;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainApplication extends Application {

    private static ServerAPI serverAPI;

    public static ServerAPI getServerAPI() {
        return serverAPI;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Resolving "/" drops any path from checkUpdateUrl, leaving the host root with the
        // trailing slash Retrofit requires. Callbacks are posted to the main looper so they can
        // touch views.
        serverAPI = new Retrofit.Builder()
                .baseUrl(HttpUrl.get(AppConfig.getInstance(this).checkUpdateUrl).resolve("/"))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(ServerAPI.class);
    }
}
