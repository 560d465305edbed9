/*
 * Holds the page function that MiPushReceiver sends topic-subscribe result codes to.
 */
package com.telvolio.webapp.common;

public class PathConfig {

    public static String pushTagCallback;
}
