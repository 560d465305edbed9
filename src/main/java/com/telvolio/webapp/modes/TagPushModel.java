/*
 * Push tag request from the page's JSON: the tags to set and the function to report to.
 */
package com.telvolio.webapp.modes;

import java.util.List;

public class TagPushModel {

    private List<String> tag;
    private String callbackMethod;

    public List<String> getTag() { return tag; }
    public String getCallbackMethod() { return callbackMethod; }
}
