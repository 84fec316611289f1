/*
 * Holds app settings as public static strings; all but two are non-final, so other code can
 * reassign them at run time. Several pack multiple fields into one value separated by '|'.
 */
package demo;

public final class Constants {
    /**
     * The app config server's base address, ending in "/"; model.HttpModel posts to it.
     */
    public static String API_URL = "https://api.example/";
    public static  String versionCode = "281";
    public static  String isSkipAgree = "0";
    public static  String isSkipLogin = "0";
    public static String UmengAppSecret = "YOUR_UMENG_APP_SECRET";

    /**
     * Splitting these with String.split needs the pipe escaped as \\|, because a bare | is regex
     * alternation and would split between every character.
     */
    public static  String showBannerClickArea = "0|100|100|1.5";
    public static  String showNativeInsertClickArea = "0|1.5";
    public static  String showNativeInsertNum = "1|100|100";
    public static  String showInsertNum = "1|100|100";
    public static String updateBannerTime = "30000";
    public static String closeAdStatus = "1";
    public static String shimingStatus = "no";
    public static String showNativeFalseCloseBtn = "0|2|1|100";
    public static String showNativeAnimBtnNum = "0|3";
    public static String showQlRewardNum = "0|100|100";

    public static final String NativeInsertClickAreaStatus = "0";
    public static final String XyxAppId = "YOUR_XYX_APP_ID";
    public static String clickTemplate = "0|30|3|60|60";
}
