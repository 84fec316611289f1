package com.cy.yyjia.sdk.bean;

/**
 * One entry of the init reply's "mobileAddr" list, kept in ConfigInfo; the SDK reads none of its fields.
 */
public class MobileArea {
}
