/*
 * Looks up resource ids at runtime through getIdentifier, by resource type and name, in the host
 * app's package. Every typed helper goes through getIdByName. An unknown name yields 0, and
 * getStringByString then fails inside getString.
 */
package com.cy.yyjia.sdk.utils;

import android.content.Context;

/**
 * Finds the SDK's resources by name in the host app's package, so the SDK needs no R class of its own.
 */
public class ResourceUtils {

    /**
     * The lookup uses the context's own package name, so the resources must be merged into the
     * host app. The result is 0 when no resource matches.
     */
    public static int getIdByName(Context context, String className, String name) {
        return context.getResources().getIdentifier(name, className, context.getPackageName());
    }

    public static int getIdByLayout(Context context, String name) {
        return getIdByName(context, "layout", name);
    }

    public static int getIdById(Context context, String name) {
        return getIdByName(context, "id", name);
    }

    public static int getIdByStyle(Context context, String name) {
        return getIdByName(context, "style", name);
    }

    public static int getIdByColor(Context context, String name) {
        return getIdByName(context, "color", name);
    }

    public static int getIdByDrawable(Context context, String name) {
        return getIdByName(context, "drawable", name);
    }

    public static String getStringByString(Context context, String name) {
        return context.getResources().getString(getIdByName(context, "string", name));
    }
}
