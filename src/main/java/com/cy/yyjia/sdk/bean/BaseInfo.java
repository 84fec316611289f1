/*
 * Mutable bean holding per-game switches and texts as strings, plus a FloatBallInfo. It has no
 * logic beyond getters and setters, which store and return the given references unchanged.
 */
package com.cy.yyjia.sdk.bean;

public class BaseInfo {

    private String quickReg;
    private String autoPass;
    private String notice;
    private String bindPhone;
    private String bindEmail;
    private String bindAuthentication;
    private FloatBallInfo floatBall;
    private String quickName;
    private String noticeUrl;

    /**
     * Every other field stays null until set, but this one starts as the string "0", so
     * getCheckloginTime returns "0" on a fresh instance rather than null.
     */
    private String checkloginTime = "0";

    public String getCheckloginTime() {
        return checkloginTime;
    }

    public void setCheckloginTime(String checkloginTime) {
        this.checkloginTime = checkloginTime;
    }

    public String getBindEmail() {
        return bindEmail;
    }

    public void setBindEmail(String bindEmail) {
        this.bindEmail = bindEmail;
    }

    public String getQuickReg() {
        return quickReg;
    }

    public void setQuickReg(String quickReg) {
        this.quickReg = quickReg;
    }

    public String getAutoPass() {
        return autoPass;
    }

    public void setAutoPass(String autoPass) {
        this.autoPass = autoPass;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getBindAuthentication() {
        return bindAuthentication;
    }

    public void setBindAuthentication(String bindAuthentication) {
        this.bindAuthentication = bindAuthentication;
    }

    /**
     * The accessor pair is named FloatBallInfo while the field is floatBall, so the property seen
     * through these methods is floatBallInfo, not floatBall.
     */
    public FloatBallInfo getFloatBallInfo() {
        return floatBall;
    }

    public void setFloatBallInfo(FloatBallInfo floatBall) {
        this.floatBall = floatBall;
    }

    public String getQuickName() {
        return quickName;
    }

    public void setQuickName(String quickName) {
        this.quickName = quickName;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }
}
