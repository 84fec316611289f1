/*
 * Builds and sends the SDK's requests to its backend. A private builder assembles a common JSON
 * body: a timestamp, device details, game identifiers and stored cookies. It reuses a device
 * identifier kept in preferences, or finds or creates one. Each public method adds its own "info"
 * or "userInfo" object, encodes the whole JSON text with AuthcodeUtils and Config.SIGN_KEY, and
 * posts it as the single form field "params" through the HttpClient singleton, so results reach
 * the caller's listener. getPayParams returns the encoded body as a "params=..." string instead of
 * posting it.
 */
package com.cy.yyjia.sdk.model;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.cy.yyjia.sdk.bean.PayInfo;
import com.cy.yyjia.sdk.constants.Config;
import com.cy.yyjia.sdk.constants.Globals;
import com.cy.yyjia.sdk.constants.HttpConstants;
import com.cy.yyjia.sdk.http.HttpClient;
import com.cy.yyjia.sdk.http.HttpRequest;
import com.cy.yyjia.sdk.http.HttpResultListener;
import com.cy.yyjia.sdk.utils.AuthcodeUtils;
import com.cy.yyjia.sdk.utils.DeviceUtils;
import com.cy.yyjia.sdk.utils.LogUtils;
import com.cy.yyjia.sdk.utils.Utils;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static methods and no fields, so every request rebuilds its common parameters from
 * preferences, device state and Globals at the moment it is called.
 */
public class HttpModel {

    /**
     * 请求报文参数生成
     *
     * @return
     */
    private static JSONObject necessaryParams(Context context) {

        //先判断设备标志是否有
        String mImei = SPModel.getValue(context, "driver_id");
        // A new identifier is looked for only when preferences hold none under driver_id; a stored
        // value, even an empty one, is used as it is.
        if (mImei == null) {
            //当前设备标志未生成，先判断6.0以上系统是否可以取到设备唯一id
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.getApplicationContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M
                    && ContextCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
                //取androidid
                mImei = DeviceUtils.getAndroidID(context);

            } else {

                // Reached when the OS or the app's target SDK is below API 23, or READ_PHONE_STATE
                // is granted; the Android ID is used only when both are at least 23 and the
                // permission is denied.
                mImei = DeviceUtils.getDeviceId(context);
            }
            // A null or empty result falls back to preferences once more and then to a random
            // UUID; only the UUID is written back, so an identifier read from the device is looked
            // up again on every call.
            if (mImei == null || mImei.equals("")) {
                //再尝试一次
                mImei = SPModel.getValue(context, "driver_id");

                if (mImei == null) {//随机生成
                    mImei = UUID.randomUUID().toString();
                    // Once stored, the UUID makes the null check above fail on later calls, so the
                    // same value is reused from then on.
                    SPModel.setKeyValue(context, "driver_id", mImei);
                }
            }

        }

        // Device description sent as mobileInfo; "imei" carries the identifier chosen above, which
        // may be an Android ID or a UUID rather than an IMEI.
        JSONObject mobileInfo = new JSONObject();
        try {
            mobileInfo.put("model", DeviceUtils.getModel());
            mobileInfo.put("manufacturer", DeviceUtils.getManufacturer());
            mobileInfo.put("osversion", DeviceUtils.getSDKVersionName());
            mobileInfo.put("androidid", DeviceUtils.getAndroidID(context));
            mobileInfo.put("ip", DeviceUtils.getIPAddress(context));
            mobileInfo.put("imei", mImei);
            mobileInfo.put("imsi", DeviceUtils.getIMSI(context));
            mobileInfo.put("mac", DeviceUtils.getMacAddress(context));
            mobileInfo.put("language", Globals.LANGUAGE);
        } catch (JSONException e) {
            // Each of the three blocks catches its own JSONException, so a failure only prints a
            // trace and the method still returns whatever keys were already set.
            e.printStackTrace();
        }

        JSONObject gameInfo = new JSONObject();
        try {
            // Globals values are turned into strings with + "", so a game id of 12 is sent as "12"
            // rather than as the number 12.
            gameInfo.put("gameId", Globals.GAME_ID + "");
            gameInfo.put("channelId", Globals.CHANNEL_ID + "");
            // versionCode comes from the installed app through Utils, while the other three game
            // values come from Globals.
            gameInfo.put("versionCode", Utils.getVersionCode(context));
            gameInfo.put("gameVersion", Globals.GAME_VERSION + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject params = new JSONObject();
        try {
            // Unix time in seconds as a string, by integer division: 1234567890123 ms becomes
            // "1234567890".
            params.put("time", System.currentTimeMillis() / 1000 + "");
            // The IP address is sent twice, here at the top level and again inside mobileInfo.
            params.put("ip", DeviceUtils.getIPAddress(context));
            params.put("osType", "android");
            params.put("apiType", "danjisdk");
            // The nested objects are put as JSONObjects, so they serialize as nested JSON rather
            // than as quoted strings.
            params.put("gameInfo", gameInfo);
            params.put("mobileInfo", mobileInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The stored cookies "name=value;&..." are sent as the list the server gave them in,
        // [{"name":..,"value":..}].
        JSONArray jsonArray = new JSONArray();
        try {
            // Pieces are split on ";&" and then at the first '=', so "a=1;&b=x=y" yields name a
            // with value "1" and name b with value "x=y"; a piece with no '=', such as an empty
            // one, is skipped.
            for (String cookie : SPModel.getCookies(context).split(";&")) {
                if (cookie.contains("=")) {
                    jsonArray.put(new JSONObject().put("name", cookie.substring(0, cookie.indexOf('='))).put("value", cookie.substring(cookie.indexOf('=') + 1)));
                }
            }
            // The array is added even when no piece matched, giving "cookies": [].
            params.put("cookies", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A fresh object is returned each call, so callers may add their own keys to it without
        // affecting other requests.
        return params;
    }

    /**
     * Sends only the common parameters, with no info block, to the version endpoint.
     */
    public static void initSDK(Context context, HttpResultListener listener) {
        HttpRequest request = new HttpRequest();
        // The JSON text is encoded with Config.SIGN_KEY and sent as the one form field "params";
        // every posting method below repeats this same step after adding its own keys.
        request.put("params", AuthcodeUtils.authcodeEncode(necessaryParams(context).toString(), Config.SIGN_KEY));
        // The result is delivered to listener; this method itself returns nothing.
        HttpClient.getInstance().post(HttpConstants.URL_VERSION, request.getParams(), listener);
    }

    /**
     * 登录
     *
     * @param context
     * @param regType
     * @param listener
     */
    public static void login(Context context, String userName, String password, String regType, String fUid, String fOpenId,
                             String fUnionId, String fName, String fAvatar, HttpResultListener listener) {
        HttpRequest request = new HttpRequest();
        JSONObject params =necessaryParams(context);
        try {
            // Third-party login fields sit beside userName and password in one userInfo object;
            // org.json removes a key whose value is null, so unused fields are simply absent from
            // the body.
            JSONObject userInfo = new JSONObject();
            userInfo.put("userName", userName);
            userInfo.put("password", password);
            userInfo.put("regType", regType);
            userInfo.put("uid", fUid);
            userInfo.put("openId", fOpenId);
            userInfo.put("unionId", fUnionId);
            userInfo.put("nickName", fName);
            userInfo.put("avatar", fAvatar);
            params.put("userInfo", userInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.put("params", AuthcodeUtils.authcodeEncode(params.toString(), Config.SIGN_KEY));
        HttpClient.getInstance().post(HttpConstants.URL_LOGIN, request.getParams(), listener);

    }

    /**
     * 获取验证码或密码
     *
     * @param context
     * @param mobileArea
     * @param contact
     * @param codeType
     * @param listener
     */
    public static void sendPhoneCode(Context context, String mobileArea, String contact, String codeType,
                                     HttpResultListener listener) {
        HttpRequest request = new HttpRequest();
        JSONObject params = necessaryParams(context);

        try {
            JSONObject info = new JSONObject();
            if (contact.contains("@")) {
                info.put("type", "email");
            } else {
                info.put("type", "phone");
            }

            info.put("codeType", codeType);
            info.put("contact", contact);
            // telArea is sent whatever the type, so it is present for email contacts too.
            info.put("telArea", mobileArea);
            params.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        request.put("params", AuthcodeUtils.authcodeEncode(params.toString(), Config.SIGN_KEY));
        HttpClient.getInstance().post(HttpConstants.URL_GET_CODE, request.getParams(), listener);
    }

    /**
     * 注册
     *
     * @param context
     * @param userName
     * @param password
     * @param code
     * @param regType
     * @param fIdCard
     * @param fRealName
     * @param listener
     */
    public static void register(Context context, String userName, String password, String code, String regType, String fIdCard,
                                String fRealName, HttpResultListener listener) {
        HttpRequest request = new HttpRequest();
        JSONObject params = necessaryParams(context);
        try {
            JSONObject userInfo = new JSONObject();
            userInfo.put("userName", userName);
            userInfo.put("password", password);
            // The code is sent with the credentials inside userInfo, next to idCard and realName,
            // rather than in a separate info block.
            userInfo.put("code", code);
            userInfo.put("regType", regType);
            userInfo.put("idCard", fIdCard);
            userInfo.put("realName", fRealName);
            params.put("userInfo", userInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.put("params", AuthcodeUtils.authcodeEncode(params.toString(), Config.SIGN_KEY));

        HttpClient.getInstance().post(HttpConstants.URL_REGISTER, request.getParams(), listener);
    }

    /**
     * 重设密码
     *
     * @param context
     * @param mobileArea
     * @param contact
     * @param newPassword
     * @param code
     * @param listener
     */
    public static void resetPassword(Context context, String mobileArea, String contact, String newPassword, String code,
                                     HttpResultListener listener) {
        HttpRequest request = new HttpRequest();
        JSONObject params = necessaryParams(context);

        try {
            JSONObject info = new JSONObject();
            // The op is fixed to "reset"; the same '@' rule as sendPhoneCode picks email or phone,
            // so contact must not be null here either.
            info.put("op", "reset");
            if (contact.contains("@")) {
                info.put("type", "email");
            } else {
                info.put("type", "phone");
            }

            info.put("contact", contact);
            info.put("code", code);
            info.put("telArea", mobileArea);
            info.put("password", newPassword);

            params.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        request.put("params", AuthcodeUtils.authcodeEncode(params.toString(), Config.SIGN_KEY));
        HttpClient.getInstance().post(HttpConstants.URL_RESET_PASSWORD, request.getParams(), listener);
    }

    /**
     * 获取子账号操作
     *
     * @param context
     * @param op
     * @param listener
     */
    public static void subsidiaryAccount(Context context, String op, String fId, String fUid, String fName,
                                         HttpResultListener listener) {
        HttpRequest request = new HttpRequest();
        JSONObject params = necessaryParams(context);

        try {
            JSONObject info = new JSONObject();
            // op decides which fields go in: "detail" adds id, "add" adds name, "edit" adds both,
            // and any other op sends just op and uid. op must not be null because equals is called
            // on it.
            info.put("op", op);

            if (op.equals("detail") || op.equals("edit")) {
                info.put("id", fId);
            }

            info.put("uid", fUid);

            if (op.equals("add") || op.equals("edit")) {
                info.put("name", fName);
            }
            params.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.put("params", AuthcodeUtils.authcodeEncode(params.toString(), Config.SIGN_KEY));

        // Every op is posted to the same URL_GET_ACCOUNT_INFO endpoint, so the server tells them
        // apart by info.op.
        HttpClient.getInstance().post(HttpConstants.URL_GET_ACCOUNT_INFO, request.getParams(), listener);
    }

    /**
     * 上报角色信息
     */
    public static void uploadRole(Context context, String fUid, String fAccountId, String fRoleId, String fName, String fLevel, String fServer, HttpResultListener listener) {
        HttpRequest request = new HttpRequest();
        JSONObject params = necessaryParams(context);

        try {
            JSONObject info = new JSONObject();
            // Role values pass through as the strings given; fName is sent as roleName and fLevel
            // as roleLevel.
            info.put("uid", fUid);
            info.put("accountId", fAccountId);
            info.put("roleId", fRoleId);
            info.put("roleName", fName);
            info.put("roleLevel", fLevel);
            info.put("server", fServer);

            params.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.put("params", AuthcodeUtils.authcodeEncode(params.toString(), Config.SIGN_KEY));

        HttpClient.getInstance().post(HttpConstants.URL_GET_ROLE, request.getParams(), listener);
    }

    /**
     * 获取支付接口的参数
     *
     * @param context
     * @param serverId
     * @param gameRole
     * @param payType
     * @param amount
     * @param goodsDesc
     * @param goodsName
     * @param ext
     * @return
     */
    public static String getPayParams(Context context, String gameId, String uid, String time, String serverId,
                                      String gameRole, String goodsDesc, String goodsName, String amount,
                                      String payType, String ext) {
        // Builds the same encoded body as the posting methods but returns it as "params=<encoded>"
        // and sends nothing itself.
        JSONObject params = necessaryParams(context);

        try {
            JSONObject info = new JSONObject();
            info.put("gameId", gameId);
            info.put("uid", uid);
            info.put("time", time);
            info.put("server", serverId);
            info.put("role", gameRole);
            info.put("goodsId", goodsDesc);
            info.put("goodsName", goodsName);
            info.put("money", amount);
            info.put("cpOrderId", payType);
            info.put("ext", ext);

            params.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "params=" + AuthcodeUtils.authcodeEncode(params.toString(), Config.SIGN_KEY);
    }

    /**
     * 实名认证
     *
     * @param context
     * @param uid
     * @param realName
     * @param idCard
     * @param listener
     */
    public static void realNameVerify(Context context, String uid, String realName, String idCard, HttpResultListener listener) {
        HttpRequest request = new HttpRequest();
        JSONObject params = necessaryParams(context);

        try {
            JSONObject info = new JSONObject();
            // uid, realName and idCard are sent with no op field to the ID-card endpoint.
            info.put("uid", uid);
            info.put("realName", realName);
            info.put("idCard", idCard);
            params.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.put("params", AuthcodeUtils.authcodeEncode(params.toString(), Config.SIGN_KEY));

        HttpClient.getInstance().post(HttpConstants.URL_ID_CARD, request.getParams(), listener);
    }


    /**
     * 绑定手机号
     *
     * @param context
     * @param uid
     * @param phone
     * @param telArea
     * @param code
     * @param checkOld
     * @param listener
     */
    public static void bindingPhone(Context context, String uid, String phone, String telArea, String code, String checkOld,
                                    HttpResultListener listener) {
        HttpRequest request = new HttpRequest();

        JSONObject params = necessaryParams(context);

        try {
            JSONObject info = new JSONObject();
            info.put("uid", uid);
            // op "phone" marks a phone binding; bindingMail posts to the same URL with op "email",
            // so the server tells the two apart by op.
            info.put("op", "phone");
            info.put("to", phone);
            info.put("telArea", telArea);
            info.put("code", code);
            info.put("checkOld", checkOld);

            params.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.put("params", AuthcodeUtils.authcodeEncode(params.toString(), Config.SIGN_KEY));
        HttpClient.getInstance().post(HttpConstants.URL_BINDING_PHONE, request.getParams(), listener);
    }


    /**
     * 绑定邮箱
     *
     * @param context
     * @param uid
     * @param email
     * @param code
     * @param checkOld
     * @param listener
     */
    public static void bindingMail(Context context, String uid, String email, String code, String checkOld,
                                   HttpResultListener listener) {
        HttpRequest request = new HttpRequest();

        JSONObject params = necessaryParams(context);

        try {
            JSONObject info = new JSONObject();
            info.put("uid", uid);
            info.put("op", "email");
            info.put("to", email);
            info.put("code", code);
            info.put("checkOld", checkOld);

            params.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.put("params", AuthcodeUtils.authcodeEncode(params.toString(), Config.SIGN_KEY));
        // Also uses URL_BINDING_PHONE; only op "email" and the absent telArea distinguish this
        // body from bindingPhone's.
        HttpClient.getInstance().post(HttpConstants.URL_BINDING_PHONE, request.getParams(), listener);
    }

    /**
     * 检查优惠券
     *
     * @param context
     * @param uid
     * @param listener
     */
    public static void checkYhq(Context context, String uid, HttpResultListener listener) {
        HttpRequest request = new HttpRequest();

        JSONObject params = necessaryParams(context);
        try {
            JSONObject info = new JSONObject();
            info.put("uid", uid);
            // gameId goes in as the raw Globals value here, whereas the common gameInfo block
            // carries it as a string.
            info.put("gameId", Globals.GAME_ID);

            params.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.put("params", AuthcodeUtils.authcodeEncode(params.toString(), Config.SIGN_KEY));
        HttpClient.getInstance().post(HttpConstants.URL_CHECKYHQ, request.getParams(), listener);
    }


    /**
     * 订单生成
     */
    public static void createOrder(Context context, PayInfo fPayInfo, HttpResultListener listener) {
        HttpRequest request = new HttpRequest();


        JSONObject params = necessaryParams(context);

        try {
            JSONObject info = new JSONObject();
            // uid is read from preferences through SPModel.getAccountId rather than passed in, so
            // the order is made for the account stored there.
            info.put("uid", SPModel.getAccountId(context));
            info.put("gameId", Globals.GAME_ID);
            // op "order" separates this call from payNotify, which posts to the same URL_PAY with
            // op "payment".
            info.put("op", "order");

            // Order fields sit one level deeper, in info.orderInfo, copied from fPayInfo's
            // getters.
            JSONObject paramsOrder = new JSONObject();
            paramsOrder.put("cpOrderId", fPayInfo.getCpOrderId());
            paramsOrder.put("server", fPayInfo.getServer());
            paramsOrder.put("role", fPayInfo.getRole());
            paramsOrder.put("goodsId", fPayInfo.getGoodsId());
            paramsOrder.put("goodsName", fPayInfo.getGoodsName());
            paramsOrder.put("money", fPayInfo.getMoney());
            paramsOrder.put("ext", fPayInfo.getExt());

            info.put("orderInfo", paramsOrder);

            params.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Logs the whole request before encoding, so the log holds the plain JSON including the
        // device details.
        LogUtils.E("createOrder REQUEST " + params.toString());

        request.put("params", AuthcodeUtils.authcodeEncode(params.toString(), Config.SIGN_KEY));

        HttpClient.getInstance().post(HttpConstants.URL_PAY, request.getParams(), listener);
    }

    /**
     * 支付验证
     */
    public static void payNotify(Context context, JSONObject fPayInfo, HttpResultListener listener) {
        HttpRequest request = new HttpRequest();


        JSONObject params = necessaryParams(context);

        try {
            JSONObject info = new JSONObject();
            info.put("uid", SPModel.getAccountId(context));
            info.put("gameId", Globals.GAME_ID);
            info.put("op", "payment");

            // fPayInfo is nested as a JSON object, not a string, so its keys are serialized inside
            // paymentInfo as they stand.
            info.put("paymentInfo", fPayInfo);

            params.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtils.E("createOrder REQUEST " + params.toString());

        request.put("params", AuthcodeUtils.authcodeEncode(params.toString(), Config.SIGN_KEY));

        // Same endpoint as createOrder; info.op is what separates the two requests.
        HttpClient.getInstance().post(HttpConstants.URL_PAY, request.getParams(), listener);
    }

    /**
     * 检查是否需要弹出公告
     */
    public static void isShowNotice(Context context, String fUid, HttpResultListener listener) {
        HttpRequest request = new HttpRequest();


        JSONObject params = necessaryParams(context);

        try {
            JSONObject info = new JSONObject();
            // Only uid and gameId are added; whether a notice is shown is decided from the reply
            // passed to listener.
            info.put("uid", fUid);
            info.put("gameId", Globals.GAME_ID);
            params.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtils.E("NOTICE REQUEST " + params.toString());

        request.put("params", AuthcodeUtils.authcodeEncode(params.toString(), Config.SIGN_KEY));

        HttpClient.getInstance().post(HttpConstants.URL_NOTICE, request.getParams(), listener);
    }

    /**
     * 检查登录状态
     *
     * @param context
     * @param listener
     */
    public static void checkLogin(Context context, HttpResultListener listener) {
        HttpRequest request = new HttpRequest();


        // No info block is added, so the request carries only the common parameters, among them
        // the stored cookies.
        JSONObject params = necessaryParams(context);


        LogUtils.E("--->checkLogin requesr=" + params.toString());

        request.put("params", AuthcodeUtils.authcodeEncode(params.toString(), Config.SIGN_KEY));

        HttpClient.getInstance().post(HttpConstants.URL_CHECKLOGIN, request.getParams(), listener);
    }
}
