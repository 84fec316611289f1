package com.cy.yyjia.sdk.bean;

/**
 * One cookie of a reply's "cookies" list, [{"name":..,"value":..}].
 */
public class CookiesInfo {
    /**
     * Getters only; nothing in this class assigns these fields.
     */
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
