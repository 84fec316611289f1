/*
 * Builds each API endpoint by joining Config.API_URL, an action name and Globals.LANGUAGE. The
 * fields are static final but are built from non-final statics, so each string is fixed when this
 * class initializes. Changing Config.API_URL or Globals.LANGUAGE afterwards leaves these URLs as
 * they were.
 */
package com.cy.yyjia.sdk.constants;

/**
 * Most URLs share one shape: the base, then "api.php?ac=" plus the action, then
 * "&apiVersion=1&language=" plus the language. URL_FLOATBAR_WEBVIEW instead uses index.php with no
 * apiVersion and ends with "&gameId=", so text appended to it becomes the gameId value.
 */
public class HttpConstants {

    /**
     * 获取版本信息
     */
    public static final String URL_VERSION = Config.API_URL + "api.php?ac=version&apiVersion=1&language=" + Globals.LANGUAGE;

    /**
     * 获取验证码
     */
    public static final String URL_GET_CODE = Config.API_URL + "api.php?ac=captcha&apiVersion=1&language=" + Globals.LANGUAGE;
    /**
     * 用户注册
     */
    public static final String URL_REGISTER = Config.API_URL + "api.php?ac=register&apiVersion=1&language=" + Globals.LANGUAGE;
    /**
     * 用户手动登陆
     */
    public static final String URL_LOGIN = Config.API_URL + "api.php?ac=login&apiVersion=1&language=" + Globals.LANGUAGE;
    /**
     * 忘记密码重置密码
     */
    public static final String URL_RESET_PASSWORD = Config.API_URL + "api.php?ac=forget&apiVersion=1&language=" + Globals.LANGUAGE;
    /**
     * 获取账号信息
     */
    public static final String URL_GET_ACCOUNT_INFO = Config.API_URL + "api.php?ac=account&apiVersion=1&language=" + Globals.LANGUAGE;
    /**
     * 角色创建、升级上报
     */
    public static final String URL_GET_ROLE = Config.API_URL + "api.php?ac=role&apiVersion=1&language=" + Globals.LANGUAGE;
    /**
     * 支付调用
     */
    public static final String URL_PAY = Config.API_URL + "api.php?ac=pay&apiVersion=1&language=" + Globals.LANGUAGE;
    /**
     * 实名认证接口
     */
    public static final String URL_ID_CARD = Config.API_URL + "api.php?ac=idcard&apiVersion=1&language=" + Globals.LANGUAGE;
    /**
     * 绑定手机
     */
    public static final String URL_BINDING_PHONE = Config.API_URL + "api.php?ac=user&apiVersion=1&language=" + Globals.LANGUAGE;
    /**
     * 悬浮窗个人中心
     */
    public static final String URL_FLOATBAR_WEBVIEW = Config.API_URL + "/index.php?ac=float&language=" + Globals.LANGUAGE + "&gameId=";
    /**
     * 检查优惠券
     */
    public static final String URL_CHECKYHQ = Config.API_URL + "api.php?ac=checkyhq&apiVersion=1&language=" + Globals.LANGUAGE;
    /**
     * 公告
     */
    public static final String URL_NOTICE = Config.API_URL + "api.php?ac=notice&apiVersion=1&language=" + Globals.LANGUAGE;
    /**
     * 检查登录状态
     */
    public static final String URL_CHECKLOGIN = Config.API_URL + "api.php?ac=checklogin&apiVersion=1&language=" + Globals.LANGUAGE;

}
