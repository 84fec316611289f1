/*
 * Turns the JSON text returned by the init request into an SdkInitInfo. The single parser reads
 * each top-level field with getString, passes nested objects and arrays as JSON text to JsonUtils
 * to become beans and lists, and copies everything into a new SdkInitInfo. On any JSONException it
 * prints the trace and returns null.
 */
package com.cy.yyjia.sdk.model;

import com.cy.yyjia.sdk.bean.BaseInfo;
import com.cy.yyjia.sdk.bean.LoginType;
import com.cy.yyjia.sdk.bean.MobileArea;
import com.cy.yyjia.sdk.bean.PayType;
import com.cy.yyjia.sdk.bean.SdkInitInfo;
import com.cy.yyjia.sdk.bean.ShareType;
import com.cy.yyjia.sdk.bean.UserInfo;
import com.cy.yyjia.sdk.utils.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResultModel {

    /**
     * SDK初始化结果
     * @param result
     * @return
     */
    public static SdkInitInfo parseSdkInitResult(String result) {
        // getString throws when a key is absent or null, so a reply missing any key read here, or
        // text that is not a JSON object, yields null rather than a partly filled result; callers
        // must check for null.
        try {
            JSONObject object = new JSONObject(result);

            String isUpdate = object.getString("isUpdate");
            String downloadUrl = object.getString("updateUrl");

            String agreementUrl = object.getString("agreement");
            String policyUrl = object.getString("privacyPolicy");

            // For an object or array value, getString returns its JSON text, which JsonUtils then
            // parses a second time into the bean or list.
            String baseInfoStr = object.getString("baseInfo");
            BaseInfo baseInfo = JsonUtils.GsonToBean(baseInfoStr, BaseInfo.class);

            String mobileAddrStr = object.getString("mobileAddr");
            List<MobileArea> mobileAreas = JsonUtils.jsonToList(mobileAddrStr, MobileArea.class);

            String shareStr = object.getString("share");
            List<ShareType> shareTypes = JsonUtils.jsonToList(shareStr, ShareType.class);

            String loginStr = object.getString("login");
            List<LoginType> loginTypes = JsonUtils.jsonToList(loginStr, LoginType.class);

            String payInfoStr = object.getString("payInfo");
            List<PayType> payTypes = JsonUtils.jsonToList(payInfoStr, PayType.class);

            String userInfoStr = object.getString("userInfo");
            UserInfo userInfo = JsonUtils.GsonToBean(userInfoStr,UserInfo.class);

            SdkInitInfo sdkInitInfo = new SdkInitInfo();
            sdkInitInfo.setIsUpdate(isUpdate);
            sdkInitInfo.setUpdateUrl(downloadUrl);

            sdkInitInfo.setMobileAreas(mobileAreas);
            sdkInitInfo.setShareTypes(shareTypes);
            sdkInitInfo.setLoginTypes(loginTypes);
            sdkInitInfo.setPayTypes(payTypes);
            sdkInitInfo.setBaseInfo(baseInfo);
            sdkInitInfo.setAgreement(agreementUrl);
            sdkInitInfo.setPrivacyPolicy(policyUrl);
            sdkInitInfo.setUserInfo(userInfo);
            // The cookies value is kept as raw text, unlike the fields above that become beans or
            // lists.
            sdkInitInfo.setCookiesStr(object.getString("cookies"));
            return sdkInitInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
