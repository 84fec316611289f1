/*
 * Reads and writes the SDK's persisted values in one private SharedPreferences file, looking the
 * file up again on each call. Missing strings read as "", except through getValue and getLanguage,
 * which return null, and missing booleans read as false. Every write and removal goes through
 * apply. The login history is a single JSON array string of {userName, password} objects,
 * rewritten in full whenever it changes. Per-user flags and details use a fixed prefix followed by
 * the user name.
 */
package com.cy.yyjia.sdk.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's saved state, in the shared preferences "yyj_sdk". Values kept for one user carry the
 * user name in their key. The login history is a list in login order; its entries are keyed
 * "username_0", "username_1", ... by their place in it.
 */
public class SPModel {
    /**
     * Stored values live under this name, so renaming it leaves earlier data behind.
     */
    private static final String NAME = "yyj_sdk";
    private static final String LOGIN_USERS = "login_users";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * An unset key and one set to "" cannot be told apart here.
     */
    private static String get(Context context, String key) {
        return sp(context).getString(key, "");
    }

    private static void put(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read straight after sees the new value.
        sp(context).edit().putString(key, value).apply();
    }

    private static boolean is(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    private static void put(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    /**
     * null when the key was never set.
     */
    public static String getValue(Context context, String key) {
        // Unlike get, this returns null for a key that was never set, so callers can tell unset
        // from empty.
        return sp(context).getString(key, null);
    }

    public static void setKeyValue(Context context, String key, String value) {
        put(context, key, value);
    }

    /**
     * null until a language is chosen.
     */
    public static String getLanguage(Context context) {
        return getValue(context, "language");
    }

    public static void setLanguage(Context context, String language) {
        put(context, "language", language);
    }

    /**
     * The cookies as "name=value;&name2=value2;&".
     */
    public static String getCookies(Context context) {
        return get(context, "cookies");
    }

    public static void setCookies(Context context, String cookies) {
        put(context, "cookies", cookies);
    }

    /**
     * The init reply's cookies as the server sent them, a JSON list.
     */
    public static void setCookiesStr(Context context, String cookies) {
        put(context, "cookies_str", cookies);
    }

    public static String getSessionId(Context context) {
        return get(context, "session_id");
    }

    public static void setSessionId(Context context, String sessionId) {
        put(context, "session_id", sessionId);
    }

    public static boolean getLoginStatus(Context context) {
        return is(context, "login_status");
    }

    public static void setLoginStatus(Context context, boolean status) {
        put(context, "login_status", status);
    }

    public static boolean getAutoLoginStatus(Context context) {
        return is(context, "auto_login");
    }

    public static void setAutoLoginStatus(Context context, boolean status) {
        put(context, "auto_login", status);
    }

    public static boolean isThirdLogin(Context context) {
        return is(context, "third_login");
    }

    public static void setThirdLogin(Context context, boolean thirdLogin) {
        put(context, "third_login", thirdLogin);
    }

    /**
     * @param show true while the player wants the float ball shown
     */
    public static void setHideFloatBall(Context context, boolean show) {
        put(context, "float_ball", show);
    }

    /**
     * The user's id on the server.
     */
    public static String getUid(Context context) {
        return get(context, "uid");
    }

    public static void setUid(Context context, String uid) {
        put(context, "uid", uid);
    }

    /**
     * The chosen sub-account's id: the id the game knows the player by.
     */
    public static String getAccountId(Context context) {
        return get(context, "account_id");
    }

    public static void setAccountId(Context context, String accountId) {
        put(context, "account_id", accountId);
    }

    public static String getUserName(Context context) {
        return get(context, "user_name");
    }

    public static void setUserName(Context context, String userName) {
        put(context, "user_name", userName);
    }

    public static void removeUserName(Context context) {
        // Afterwards getUserName returns "".
        sp(context).edit().remove("user_name").apply();
    }

    public static String getPassword(Context context) {
        return get(context, "password");
    }

    public static void setPassword(Context context, String password) {
        put(context, "password", password);
    }

    public static void removeUserPassword(Context context) {
        sp(context).edit().remove("password").apply();
    }

    private static JSONArray loginUsers(Context context) {
        try {
            // A missing history reads as "[]"; text that does not parse is also treated as empty,
            // and the next setLoginUser overwrites it.
            return new JSONArray(sp(context).getString(LOGIN_USERS, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /**
     * Adds the user to the login history, or updates the password of one already in it.
     */
    public static void setLoginUser(Context context, String userName, String password) {
        // Round-tripping through the map keeps an existing user in place and appends a new one.
        // For example, with history [a, b], setLoginUser(a, p2) gives [a with p2, b] and
        // setLoginUser(c, p3) gives [a, b, c].
        LinkedHashMap<String, String> users = getLoginUserList(context);
        users.put(userName, password);
        JSONArray list = new JSONArray();
        try {
            for (String name : users.keySet()) {
                list.put(new JSONObject().put("userName", name).put("password", users.get(name)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole list is stored as one string, replacing the previous one.
        put(context, LOGIN_USERS, list.toString());
    }

    /**
     * user name to password, in login order.
     */
    public static LinkedHashMap<String, String> getLoginUserList(Context context) {
        LinkedHashMap<String, String> users = new LinkedHashMap<>();
        JSONArray list = loginUsers(context);
        for (int i = 0; i < list.length(); i++) {
            JSONObject user = list.optJSONObject(i);
            // If the stored array holds the same name twice, the later password wins but the entry
            // keeps the first position.
            users.put(user.optString("userName"), user.optString("password"));
        }
        return users;
    }

    /**
     * Removes the history entry keyed "username_<n>", the n-th of getLoginUserList; the ones
     * after it move up one place.
     */
    public static void removeUserByUserName(Context context, String key) {
        JSONArray list = loginUsers(context);
        JSONArray kept = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            // Only an index match is removed. With history [a, b, c], "username_1" leaves [a, c];
            // a key that matches no index leaves the list as it was, though it is still written
            // back.
            if (!key.equals("username_" + i)) {
                // The entry is copied as stored, so its fields are kept exactly.
                kept.put(list.opt(i));
            }
        }
        // Because later entries move up, keys built before this call point at the wrong users
        // afterwards.
        put(context, LOGIN_USERS, kept.toString());
    }

    public static void removeAllUserName(Context context) {
        // Drops the whole history; getLoginUserList then returns an empty map.
        sp(context).edit().remove(LOGIN_USERS).apply();
    }

    public static boolean isAuthentication(Context context, String userName) {
        // For example, user "tom" reads "authentication_tom"; the result is false until it is set.
        return is(context, "authentication_" + userName);
    }

    public static void setAuthentication(Context context, boolean authentication, String userName) {
        put(context, "authentication_" + userName, authentication);
    }

    public static boolean isBindingPhone(Context context, String userName) {
        return is(context, "binding_phone_" + userName);
    }

    public static void setBindingPhone(Context context, boolean binding, String userName) {
        put(context, "binding_phone_" + userName, binding);
    }

    public static void setBindingMail(Context context, boolean binding, String userName) {
        put(context, "binding_mail_" + userName, binding);
    }

    /**
     * "" until a real name has been stored for this user.
     */
    public static String getRealName(Context context, String userName) {
        return get(context, "real_name_" + userName);
    }

    public static void setRealName(Context context, String realName, String userName) {
        put(context, "real_name_" + userName, realName);
    }

    public static String getIDCard(Context context, String userName) {
        return get(context, "id_card_" + userName);
    }

    public static void setIDCard(Context context, String idCard, String userName) {
        put(context, "id_card_" + userName, idCard);
    }

    /**
     * The age is kept as a string exactly as it was stored; it is "" when unset.
     */
    public static String getAge(Context context, String userName) {
        return get(context, "age_" + userName);
    }

    public static void setAge(Context context, String age, String userName) {
        put(context, "age_" + userName, age);
    }
}
