/*
 * Update-check response parsed by Gson: a code and message, a Datas block describing the app
 * update and an Inject block describing CSS and JS to inject. Gson fills the private fields by
 * name, so the JSON keys must match them exactly, v_no included.
 */
package com.telvolio.webapp.modes;

public class UpdateMode {

    public static final String ERROR_CODE = "500";

    private String code;
    private String msg;
    private Datas datas;
    private Inject inject;

    public String getCode() { return code; }
    public String getMsg() { return msg; }
    public Datas getDatas() { return datas; }
    public Inject getInject() { return inject; }

    /**
     * Update details: force and close fields, title, site and sign text, the version number v_no
     * and the download path.
     */
    public static class Datas {
        private String force;
        private int close;
        private String title;
        private String site;
        private String sign;
        private int v_no;
        private String path;

        public String getForce() { return force; }
        public int getClose() { return close; }
        public String getTitle() { return title; }
        public String getSite() { return site; }
        public String getSign() { return sign; }
        public int getV_no() { return v_no; }
        public String getPath() { return path; }
    }

    /**
     * For CSS and for JS alike: an open field, a file URL and a no field.
     */
    public static class Inject {
        private String cssopen;
        private String cssurl;
        private String cssno;
        private String jsopen;
        private String jsurl;
        private String jsno;

        public String getCssopen() { return cssopen; }
        public String getCssurl() { return cssurl; }
        public String getCssno() { return cssno; }
        public String getJsopen() { return jsopen; }
        public String getJsurl() { return jsurl; }
        public String getJsno() { return jsno; }
    }
}
