/*
 * Pay request parsed by Gson from the page's JSON; Gson fills the private fields by name, so only
 * getters are exposed.
 */
package com.telvolio.webapp.modes;

public class PayModel {

    private String paytype;
    private String forwardurl;
    private String callbackMethod;

    public String getPaytype() { return paytype; }
    public String getForwardurl() { return forwardurl; }
    public String getCallbackMethod() { return callbackMethod; }
}
