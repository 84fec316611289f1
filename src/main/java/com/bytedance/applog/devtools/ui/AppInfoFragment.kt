/*
 * Shows a scrolling column of cards in the devtools panel, each showing one string value and
 * redrawn by a TextTargetObserver whenever its LiveData emits. The app id card reads
 * AppIdHolder.appIdData directly. The other three cards use configOf, which follows whichever app
 * id is current and picks a single key out of that app's configStatus. Cards are added in the
 * order of the init calls.
 */
package com.bytedance.applog.devtools.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import com.bytedance.applog.devtools.AppIdHolder
import com.bytedance.applog.devtools.ConfigCardView
import com.bytedance.applog.devtools.TextSource
import com.bytedance.applog.devtools.TextTarget
import com.bytedance.applog.devtools.TextTargetObserver

/**
 * The setting tab: the current app's information, a card a value, each kept current while shown.
 */
class AppInfoFragment(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Vertical container for every card. It is the only child of the ScrollView, so a long column
     * scrolls instead of being clipped.
     */
    private val cards = LinearLayout(context)

    init {
        cards.orientation = LinearLayout.VERTICAL
        addView(ScrollView(context).apply { addView(cards) })
        addCard("应用", "AppId", AppIdHolder.appIdData) { TextTargetObserver(it) }
        addCard("用户", "用户ID", configOf("用户ID")) { TextTargetObserver(it) }
        addCard("SDK", "SDK版本", configOf("SDK版本")) { TextTargetObserver(it) }
        addCard("上报", "上报地址", configOf("上报地址")) { TextTargetObserver(it) }
    }

    /**
     * A value of the current app's config, following the app id.
     */
    private fun configOf(key: String): LiveData<String> = Transformations.switchMap(AppIdHolder.appIdData) { appId ->
        Transformations.map(AppIdHolder.forAppId(appId).configStatus) { it.optString(key) }
    }

    /**
     * Adds the row for label first, gives that row's TextTarget to the observer factory, and binds
     * the resulting observer to live. The card joins the column last, so cards appear in the order
     * addCard is called.
     */
    private fun addCard(title: String, label: String, live: LiveData<String>, observer: (TextTarget) -> Observer<String>) {
        val card = ConfigCardView<String>(context, title)
        card.bindLiveData(live, observer(card.addItem(label)))
        card.setTextSource(object : TextSource {
            // Reads the value at call time, so it matches what the card last showed. Before the
            // LiveData has emitted, it gives an empty string instead of null.
            override fun getText(): String = live.value ?: ""
        })
        cards.addView(card)
    }
}
