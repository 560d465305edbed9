/*
 * Share targets; title is the label ShareManager lists in its picker.
 */
package com.telvolio.webapp.modes;

public enum SHARE_MEDIA {
    WEIXIN("微信好友"), WEIXIN_TIMELINE("微信朋友圈"), QQ("QQ好友"), QZONE("QQ空间"), SINA("新浪微博"),
    BROWSER("浏览器打开"), COPY("复制链接");

    public final String title;

    SHARE_MEDIA(String title) {
        this.title = title;
    }
}
