/*
 * Loads config.json from the app's assets once, by Gson, into a shared object whose public fields
 * match the JSON keys; keys left out stay null or false.
 */
package com.telvolio.webapp.config;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class AppConfig {

    private static AppConfig instance;

    public String homeUrl;
    public boolean x5Enabled;
    public boolean shareEnabled;
    public boolean loginEnabled;
    public boolean payEnabled;
    public boolean cacheEnabled;
    public boolean pushEnabled;
    public boolean pushTagEnabled;
    public String pushMode;
    public String checkUpdateUrl;
    public String configUrl;
    public String appKey;
    public String appId;

    /**
     * synchronized so two first callers cannot both parse; the context is used only on the first
     * call, and a read failure becomes an IllegalStateException instead of a null config.
     */
    public static synchronized AppConfig getInstance(Context context) {
        if (instance == null) {
            try (Reader reader = new InputStreamReader(context.getAssets().open("config.json"), "UTF-8")) {
                instance = new Gson().fromJson(reader, AppConfig.class);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }
}
