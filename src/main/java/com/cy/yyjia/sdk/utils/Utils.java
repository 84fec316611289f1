/*
 * Static helpers with no shared state beyond the PASSWORD pattern and the process-wide
 * CookieManager. They cover manifest and package lookups, explicit intents that open the game
 * centre app on a page, origin and input checks, web view cookie sync, and saving a view's picture
 * to the gallery. The package lookups turn NameNotFoundException into a fallback value instead of
 * throwing.
 */
package com.cy.yyjia.sdk.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import com.tencent.smtt.sdk.CookieManager;

import java.io.OutputStream;
import java.util.regex.Pattern;

public class Utils {
    /**
     * 6 to 32 visible characters with no spaces: letters, digits and symbols.
     */
    private static final Pattern PASSWORD = Pattern.compile("[\\x21-\\x7e]{6,32}");

    /**
     * A manifest meta-data value as an int: numbers as they are, numeric text parsed, anything else 0.
     */
    public static int checkInt(Object value) {
        // Any Number is narrowed with intValue, so a Float 2.7 gives 2.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            // Other values go through their text, so " 42 " gives 42, while null becomes "null",
            // fails to parse and gives 0.
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The channel id from the manifest meta-data named prefix, "0" when there is none.
     */
    public static String getChannelId(Context context, String prefix) {
        try {
            // Without GET_META_DATA, metaData stays null. A manifest value that looks like an
            // integer comes back as an Integer, which is why it goes through String.valueOf rather
            // than a cast.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(prefix);
            return value == null ? "0" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    public static String getVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    public static boolean isInstallApp(Context context, String packageName) {
        try {
            // Only whether the lookup throws matters; the returned info is not used.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the game centre app on this game's detail page.
     */
    public static void openAppDetail(Activity activity, String packageName, String activityClass, String gamePackageName) {
        // Adds the game's package name beside the "detail" page extra that appIntent sets.
        activity.startActivity(appIntent(packageName, activityClass, "detail").putExtra("packageName", gamePackageName));
    }

    public static void openAppPay(Activity activity, String packageName, String activityClass) {
        activity.startActivity(appIntent(packageName, activityClass, "pay"));
    }

    public static void openAppTransactionDetail(Activity activity, String packageName, String activityClass, String userName) {
        activity.startActivity(appIntent(packageName, activityClass, "transaction").putExtra("userName", userName));
    }

    /**
     * The explicit ComponentName targets exactly that activity. If that activity is absent,
     * startActivity throws ActivityNotFoundException instead of resolving elsewhere.
     */
    private static Intent appIntent(String packageName, String activityClass, String page) {
        return new Intent().setComponent(new ComponentName(packageName, activityClass))
                .putExtra("page", page).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Whether both addresses have the same scheme, host and port.
     */
    public static boolean isSameOrigin(String url, String other) {
        Uri a = Uri.parse(url), b = Uri.parse(other);
        return TextUtils.equals(a.getScheme(), b.getScheme()) && TextUtils.equals(a.getHost(), b.getHost())
                && a.getPort() == b.getPort();
    }

    public static void startThirdPartyApp(Activity activity, String url) {
        // If no installed app handles the address, startActivity throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void removeAllCookie(Context context) {
        // The context is not used, and clearing affects every web view in the process. flush
        // commits the cleared store.
        CookieManager.getInstance().removeAllCookie();
        CookieManager.getInstance().flush();
    }

    /**
     * Hands the stored cookies, kept as "name=value;&name2=value2;&", to the web view for url.
     */
    public static void synCookies(Context context, String url, String cookies) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // For example, "a=1;&b=2;&" splits into "a=1;", "b=2;" and a trailing empty piece, which
        // the isEmpty check drops. A null string sets nothing.
        for (String cookie : TextUtils.split(cookies == null ? "" : cookies, "&")) {
            if (!TextUtils.isEmpty(cookie)) {
                cookieManager.setCookie(url, cookie);
            }
        }
        cookieManager.flush();
    }

    public static boolean validateEmail(String email) {
        // null and "" are refused before the platform's email pattern is tried.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean validatePass(String password) {
        // Only ASCII from "!" to "~" counts, so "abc 123" fails on its space, "abc12" fails at
        // length 5, and "abc123" passes.
        return password != null && PASSWORD.matcher(password).matches();
    }

    /**
     * The reason a login name is refused, or "" when it is fine.
     */
    public static String checkUserName(Context context, String userName) {
        // A name made only of spaces, such as "   ", is refused like an empty one. Any other name
        // passes here.
        if (TextUtils.isEmpty(userName) || userName.trim().isEmpty()) {
            return ResourceUtils.getStringByString(context, "yyj_sdk_user_name_is_empty");
        }
        return "";
    }

    public static Bitmap loadBitmapFromView(View view) {
        // Draws the view at its laid-out size. A view that has not been measured has width or
        // height 0, and createBitmap then throws IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves the picture as a PNG in the shared Pictures collection.
     */
    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        ContentValues values = new ContentValues();
        // The millisecond timestamp keeps file names apart between saves.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "yyj_sdk_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        try {
            // An exception from insert, open, compress or close is only logged, so the caller gets
            // no sign that the save failed.
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            OutputStream out = context.getContentResolver().openOutputStream(uri);
            // PNG is lossless, so quality 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            LogUtils.E("saveImageToGallery " + e);
        }
    }
}
