package com.cy.yyjia.sdk.bean;

/**
 * One entry of the init reply's "payInfo" list, kept in ConfigInfo; the SDK reads none of its fields.
 */
public class PayType {
}
