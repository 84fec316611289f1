/*
 * Caps the dialog content's height at a fraction of the root container's height. The container
 * height is first reduced by the display-cutout top and bottom insets, and then by a topLess
 * offset set by the caller. Width is measured as given.
 */
package com.bytedance.applog.devtools.ui.component

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.bytedance.applog.devtools.DevToolsDialog

/**
 * 弹窗内容布局
 */
class DialogContentView(ctx: Context, attrs : AttributeSet?) : RelativeLayout(ctx, attrs) {

    /**
     * Pixels taken off the cap after it has been scaled. setTopLess stores the value, and it takes
     * effect on the next measure pass.
     */
    private var topLess: Int = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 保证弹窗最大占屏高度
        val safe = Rect()
        var maxHeight = 0.0
        // If rootContainer or activity is missing, maxHeight stays 0.
        if (DevToolsDialog.rootContainer != null && DevToolsDialog.activity != null) {
            if (DevToolsDialog.activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // 获取刘海和水滴屏的状态信息
                val activity = DevToolsDialog.activity!!.get()!!
                val decorView = activity.window.decorView
                val windowInsets = decorView.rootWindowInsets
                if (windowInsets != null) {
                    val cutout = windowInsets.displayCutout
                    if (cutout != null) {
                        safe.set(
                            cutout.safeInsetLeft,
                            cutout.safeInsetTop,
                            cutout.safeInsetRight,
                            cutout.safeInsetBottom
                        )
                    }
                }
            }
            // Example: a container 2000 px tall with a cutout top of 80 and bottom of 0 gives
            // maxHeight 1920. In portrait that is ×0.9 = 1728, minus topLess.
            maxHeight = (DevToolsDialog.rootContainer!!.get()!!.measuredHeight - safe.bottom - safe.top).toDouble()
        }
        // 横屏最大高度0.8 竖屏0.9
        var containerW = 0
        if (DevToolsDialog.rootContainer != null && DevToolsDialog.activity != null) {
            containerW = DevToolsDialog.rootContainer!!.get()!!.measuredWidth
        }
        // Landscape is decided by comparing the container's width with
        // DevToolsDialog.screenHeight(). With no container the width is 0, so it counts as
        // portrait.
        val isLandScape: Boolean = containerW > DevToolsDialog.screenHeight()

        // Passing the height as AT_MOST lets the content be shorter than the cap but never taller.
        super.onMeasure(widthMeasureSpec,
            MeasureSpec.makeMeasureSpec((maxHeight * if (isLandScape) 0.8 else 0.9).toInt() - topLess, MeasureSpec.AT_MOST)
        )
    }

    fun setTopLess (topLess: Int) {
        this.topLess = topLess
    }
}
