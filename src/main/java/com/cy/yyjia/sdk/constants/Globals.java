/*
 * Process-wide mutable defaults for the SDK and game versions, game ID, channel ID and language,
 * starting at zero, "0" and empty.
 */
package com.cy.yyjia.sdk.constants;

public class Globals {
    /**
     * SDK版本号
     */
    public static int SDK_VERSION = 0;

    public static String LANGUAGE = "";

    /**
     * 渠道ID
     */
    public static String CHANNEL_ID = "0";
    /**
     * 游戏版本号
     */
    public static int GAME_VERSION = 0;
    /**
     * 游戏ID
     */
    public static int GAME_ID = 0;
}
