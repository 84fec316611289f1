/*
 * Holds the string keys and values used to name request fields, actions and menu entries. It also
 * holds public mutable statics for login state shared across the SDK: the two register flags, one
 * LoginType slot per login method and one register string per method. The final fields are fixed
 * strings. The mutable ones start as null, false or empty and change only when other code assigns
 * them, with no locking around reads or writes.
 */
package com.cy.yyjia.sdk.constants;

import com.cy.yyjia.sdk.bean.LoginType;

public class Constants {

    /**
     * Both flags start false. LoginDialog sets them from the server's login types; its register
     * button opens phone registration only when both are set, and e-mail registration otherwise.
     */
    public static boolean isCanAccountRegister = false;
    public static boolean isCanPhoneRegister = false;
    /**
     * There are seven slots (account, phone, try, weixin, QQ, Google, Facebook), each starting
     * null and staying null until other code assigns it, so readers must check for null before
     * use.
     */
    public static LoginType ACCOUNTLOGINTYPE = null;
    public static LoginType PHONELOGINTYPE = null;
    public static LoginType TRYLOGINTYPE = null;
    public static LoginType WEIXINLOGINTYPE = null;
    public static LoginType QQLOGINTYPE = null;
    public static LoginType GOOGLELOGINTYPE = null;
    public static LoginType FACEBOOKLOGINTYPE = null;


    /**
     * The REGISTER_ fields mirror the seven LoginType slots one for one. They are reassignable and
     * start empty, and nothing in this class sets them.
     */
    public static String REGISTER_ACCOUNT = "";       //初始值
    public static String REGISTER_PHONE = "";       //初始值
    public static String REGISTER_TRY = "";       //初始值
    public static String REGISTER_WEIXIN = "";       //初始值
    public static String REGISTER_GOOGLE = "";       //初始值
    public static String REGISTER_QQ = "";       //初始值
    public static String REGISTER_FACEBOOK = "";       //初始值
    /**
     * Not final, so ICON can be reassigned at run time, unlike the final constants below it.
     */
    public static String ICON = "icon";       //初始值
    public static final String SDK_GAME_SUFFIX = "GAME_ID";
    public static final String SDK_CHANNEL_PREFIX = "CHANNEL";
    public static final String QQ = "QQ";
    public static final String LOST_PWD = "lostPwd";
    public static final String SDK_VERSION = "sdkVersion";
    public static final String APP = "app";
    public static final String SDK = "sdk";
    public static final String DANJISDK = "danjisdk";
    public static final String SDK_COOKIES_AUTH = "auth";
    public static final String DETAIL = "detail";
    public static final String LIST = "list";
    public static final String OS = "os";
    /**
     * REG and CODE_REG both hold "reg", so either one matches the same string.
     */
    public static final String REG = "reg";
    public static final String ID = "id";
    public static final String TYPE = "type";
    public static final String ACCOUNT = "account";
    public static final String NUM = "num";
    public static final String OPERATOR = "operator";
    public static final String NETWORK = "network";
    public static final String RESOLUTION = "resolution";
    public static final String DEVICETYPE = "devicetype";
    public static final String GENERAL = "general";
    public static final String ANDROID = "android";
    public static final String OP = "op";
    public static final String SEND = "send";
    public static final String TELL = "tell";
    public static final String CODE = "code";
    public static final String TIME = "time";
    public static final String SIGN = "sign";
    public static final String ADD = "add";
    public static final String EDIT = "edit";
    public static final String RESET = "reset";
    public static final String PHONE = "phone";
    public static final String EMAIL = "email";
    public static final String NEW_PWD = "newPwd";
    /**
     * Lower-case "openid" here, whereas KeyParams.OPENID is "openId", so the two are not
     * interchangeable wherever keys are compared case-sensitively.
     */
    public static final String OPENID = "openid";
    public static final String TRY = "try";
    public static final String FACEBOOK = "facebook";
    public static final String GOOGLE = "google";
    public static final String WEIXIN = "weixin";
    /**
     * CODE_LOSTPASSWD ("lostPasswd") differs from LOST_PWD ("lostPwd"), so these two are not
     * interchangeable.
     */
    public static final String CODE_LOGIN = "login";
    public static final String CODE_REG = "reg";
    public static final String CODE_LOSTPASSWD = "lostPasswd";
    /**
     * 调试开关
     */
    public static final String DEBUG_LOGCAT = "debug_logcat";

    /**
     * Each FLOAT_ value is its own field name in lower case, giving six distinct identifiers.
     */
    public static final String FLOAT_PERSONAL_CENTER = "float_personal_center";
    public static final String FLOAT_PERSONAL_NEWS = "float_personal_news";
    public static final String FLOAT_PAY_LOG = "float_pay_log";
    public static final String FLOAT_LOGOUT = "float_logout";
    public static final String FLOAT_CUSTOMER_SERVICE = "float_customer_service";
    public static final String FLOAT_GAME_GIFT = "float_game_gift";

    /**
     * Key names for request parameters, kept apart from the outer constants. ID, TYPE, OP and CODE
     * repeat outer values, so for example Constants.ID and Constants.KeyParams.ID are separate
     * fields holding equal strings.
     */
    public static class KeyParams {
        public static final String API_TYPE = "apiType";

        public static final String PARAMS = "params";
        //参数key常量公用
        public static final String ID = "id";
        public static final String UID = "uid";                 //用户id
        public static final String NICKNAME = "nickName";       //用户昵称
        public static final String AVATAR = "avatar";           //用户头像
        public static final String TYPE = "type";
        public static final String NAME = "name";
        public static final String INFO = "info";
        public static final String OP = "op";
        public static final String OS_TYPE = "osType";  //设备系统类型
        public static final String OS_VERSION = "osversion";  //设备系统版本
        public static final String CHANNEL_ID = "channelId";
        public static final String USERNAME = "userName";
        public static final String PASSWORD = "password";
        public static final String ACCOUNT_ID = "accountId";
        public static final String REGISTER_TYPE = "regType";
        public static final String GOODS_ID = "goodsId";
        public static final String GOODS_NAME = "goodsName";
        public static final String CP_ORDER_ID = "cpOrderId";
        public static final String EXT = "ext";
        public static final String CODE_TYPE = "codeType";
        public static final String CODE = "code";
        public static final String MONEY= "money";
        public static final String GAME_INFO = "gameInfo";      //游戏信息
        public static final String ROLE_ID = "roleId";          //角色id
        public static final String ROLE_NAME = "roleName";      //角色名
        public static final String ROLE_LEVEL = "roleLevel";    //角色等级
        /**
         * The key is "server", while the SdkManager methods name the matching parameter
         * serverName.
         */
        public static final String SERVER = "server";           //所在服务器名称
        public static final String CHECK_OLD = "checkOld";
        public static final String GAME_ID = "gameId";          //游戏ID
        public static final String GAME_VERSION_CODE = "gameVersion";   //游戏版本号
        /**
         * SKD_VERSION_CODE holds "versionCode", while the outer SDK_VERSION holds "sdkVersion", so
         * the two name different keys.
         */
        public static final String SKD_VERSION_CODE = "versionCode";     //SDK版本号

        public static final String USER_INFO = "userInfo";
        public static final String PAYINFO = "payInfo";
        public static final String ROLE = "role";

        /**
         * 设备信息
         */
        public static final String MOBILE_INFO = "mobileInfo";
        public static final String IMEI = "imei";             //唯一识别码
        public static final String IMSI = "imsi";             //唯一识别码
        public static final String MAC = "mac";               //mac地址
        public static final String ANDROIDID = "androidid";
        public static final String MODEL = "model";           //型号
        public static final String MANUFACTURER = "manufacturer";   //厂商
        public static final String IP = "ip";                 //IP
        public static final String COOKIES = "cookies";
        // 实名认证所需参数
        public static final String IDCARD = "idCard";           //身份证号
        public static final String REALNAME = "realName";       //真实姓名
        /**
         * TELEPHONE_CODE and TEL_AREA hold the same key, so either one yields "telArea".
         */
        public static final String TELEPHONE_CODE = "telArea";     //电话区号
        public static final String TEL_AREA = "telArea";     //电话区号
        public static final String CONTACT = "contact";    //联系方式
        public static final String OPENID = "openId";    //openId
        public static final String UNIONID = "unionId";    //unionId
        public static final String TO = "to";

    }
}
