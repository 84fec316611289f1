/*
 * Mutable holder for the parsed init reply. A parser fills it through the setters, and the rest of
 * the SDK reads it through the getters. Lists and nested objects are stored exactly as given, and
 * any field left unset stays null.
 */
package com.cy.yyjia.sdk.bean;

import java.util.List;

/**
 * The init reply as HttpResultModel parses it.
 */
public class SdkInitInfo {
    private String isUpdate;
    private String updateUrl;
    /**
     * Stores the same list object passed to the setter, so later changes to that list also show
     * through the getter. The same holds for the other three lists.
     */
    private List<MobileArea> mobileAreas;
    private List<ShareType> shareTypes;
    private List<LoginType> loginTypes;
    private List<PayType> payTypes;
    /**
     * BaseInfo is used without an import, so it lives in this package.
     */
    private BaseInfo baseInfo;
    private String agreement;
    private String privacyPolicy;
    private UserInfo userInfo;
    /**
     * Kept as one raw String rather than as parsed cookie objects, so splitting it into cookies is
     * up to the code that reads it.
     */
    private String cookiesStr;

    public void setIsUpdate(String isUpdate) {
        this.isUpdate = isUpdate;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public List<MobileArea> getMobileAreas() {
        return mobileAreas;
    }

    public void setMobileAreas(List<MobileArea> mobileAreas) {
        this.mobileAreas = mobileAreas;
    }

    public List<ShareType> getShareTypes() {
        return shareTypes;
    }

    public void setShareTypes(List<ShareType> shareTypes) {
        this.shareTypes = shareTypes;
    }

    public List<LoginType> getLoginTypes() {
        return loginTypes;
    }

    public void setLoginTypes(List<LoginType> loginTypes) {
        this.loginTypes = loginTypes;
    }

    public List<PayType> getPayTypes() {
        return payTypes;
    }

    public void setPayTypes(List<PayType> payTypes) {
        this.payTypes = payTypes;
    }

    public BaseInfo getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(BaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public String getAgreement() {
        return agreement;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getCookiesStr() {
        return cookiesStr;
    }

    public void setCookiesStr(String cookiesStr) {
        this.cookiesStr = cookiesStr;
    }
}
