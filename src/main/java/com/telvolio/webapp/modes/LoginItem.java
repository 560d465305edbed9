/*
 * Login request parsed by Gson from the page's JSON; fields match its keys.
 */
package com.telvolio.webapp.modes;

public class LoginItem {

    public String platform;
    public String forwardurl;
    public String callbackMethod;

    public String getPlatform() { return platform; }
}
