/*
 * Signs the web page out by removing every WebView cookie; flush writes the removal to storage.
 */
package com.telvolio.webapp.manager;

import android.webkit.CookieManager;

public class UserManager {

    private static final UserManager instance = new UserManager();

    public static UserManager getInstance() {
        return instance;
    }

    public void logout() {
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }
}
