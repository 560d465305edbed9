/*
 * Share request parsed by Gson from the page's JSON.
 */
package com.telvolio.webapp.modes;

public class ShareItem {

    public String title;
    public String content;
    public String imageurl;
    public String targetUrl;
    public String callbackMethod;
}
