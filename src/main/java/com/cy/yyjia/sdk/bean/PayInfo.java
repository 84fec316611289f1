/*
 * Serializable holder for the game's order fields, filled through its setters and read back
 * through its getters when the pay request is built. Every field is a String, money included, so
 * no parsing or rounding happens here, and a field never set stays null.
 */
package com.cy.yyjia.sdk.bean;

import java.io.Serializable;

/**
 * The game's order as given to pay; it travels to SdkPayActivity as the "PAY_INFO" extra.
 */
public class PayInfo implements Serializable {
    /**
     * Serializable lets the whole object travel in an Intent extra. This works only while every
     * field is serializable, which String is.
     */
    private String server;
    private String role;
    private String goodsId;
    private String goodsName;
    private String money;
    private String cpOrderId;
    private String ext;

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
