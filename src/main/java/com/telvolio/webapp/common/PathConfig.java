package com.telvolio.webapp.common;

public class PathConfig {

    /** The page's callback for the Xiaomi push topic answer. */
    public static String pushTagCallback;
}
