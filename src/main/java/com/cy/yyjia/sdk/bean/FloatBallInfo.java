package com.cy.yyjia.sdk.bean;

/**
 * baseInfo.floatBall of the init reply: status "yes" lets the float ball show.
 */
public class FloatBallInfo {
    /**
     * Only the exact string "yes" lets the ball show.
     */
    private String status;

    public String getStatus() {
        return status;
    }
}
