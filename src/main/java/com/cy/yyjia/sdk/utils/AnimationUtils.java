package com.cy.yyjia.sdk.utils;

import android.view.View;

/**
 * Grows a popup's content down from its top edge when shown and folds it away when hidden; the
 * callback runs when the animation ends.
 */
public class AnimationUtils {
    private static final long DURATION = 200;

    public interface AnimInterface {
        void animEnd();
    }

    public static void createAnimation(boolean show, View root, View content, final AnimInterface animInterface) {
        // The pivot at the top makes the content grow and fold from its top edge.
        content.setPivotY(0);
        if (show) {
            // Show always starts from hidden; hide animates from the current values.
            content.setScaleY(0f);
            root.setAlpha(0f);
        }
        root.animate().alpha(show ? 1f : 0f).setDuration(DURATION);
        // Only the content's animation reports the end. The root fades over the same DURATION.
        content.animate().scaleY(show ? 1f : 0f).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (animInterface != null) {
                    animInterface.animEnd();
                }
            }
        });
    }
}
