package com.cy.yyjia.sdk.bean;

/**
 * One sub-account (game account) of the user.
 */
public class SubsidiaryInfo {
    /**
     * Only the id is kept; nothing in this class sets it.
     */
    private String id;

    public String getId() {
        return id;
    }
}
