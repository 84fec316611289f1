/*
 * Read-only holder of the device account's uid, user name and id card. Nothing in the class
 * assigns them, so each stays null until it is set from outside.
 */
package com.cy.yyjia.sdk.bean;

/**
 * The init reply's device account.
 */
public class UserInfo {
    private String uid;
    private String userName;
    private String idCard;

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getIdCard() {
        return idCard;
    }
}
