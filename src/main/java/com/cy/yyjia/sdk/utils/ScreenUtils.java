/*
 * Converts dp to pixels by the display's density factor, so 10 dp at density 2.0 gives 20.0 px.
 */
package com.cy.yyjia.sdk.utils;

import android.content.Context;

public class ScreenUtils {

    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
