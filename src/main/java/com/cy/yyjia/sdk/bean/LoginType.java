package com.cy.yyjia.sdk.bean;

/**
 * One entry of the init reply's "login" list: the type (phone, account, try, weixin, qq, google,
 * facebook) and, for Google, the server client id.
 */
public class LoginType {
    private String type;
    /**
     * Used only for the google type, as its server client id.
     */
    private String appid;

    public String getType() {
        return type;
    }

    public String getAppid() {
        return appid;
    }
}
