/*
 * Shows the log list and turns filter choices into fields on the shared LogStore singleton.
 * initViews inflates the layout and wires the keyword box, clear, share, more-panel, menus and
 * sort button. Each menu listener writes one store field and calls refresh(). LogListObserver
 * feeds logsLive into the adapter only between attach and detach. LogSwitchObserver copies each
 * app id from AppIdHolder into the store from construction on.
 */
package com.bytedance.applog.devtools.ui

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.applog.devtools.AppIdHolder
import com.bytedance.applog.devtools.LogAdapter
import com.bytedance.applog.devtools.LogClearListener
import com.bytedance.applog.devtools.LogEditorActionListener
import com.bytedance.applog.devtools.LogListObserver
import com.bytedance.applog.devtools.LogMorePanelListener
import com.bytedance.applog.devtools.LogShareListener
import com.bytedance.applog.devtools.LogStore
import com.bytedance.applog.devtools.LogTextWatcher
import com.bytedance.applog.devtools.OnSelectListener
import com.bytedance.applog.devtools.R
import com.bytedance.applog.devtools.SortChangeListener
import com.bytedance.applog.devtools.SortOrder
import com.bytedance.applog.devtools.ui.component.DropMenu
import com.bytedance.applog.devtools.ui.component.MoreBtn
import com.bytedance.applog.devtools.ui.component.SortBtn

class LogFragment(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    lateinit var keywordInput: EditText
    lateinit var contentView: RecyclerView
    private lateinit var listObserver: LogListObserver

    init {
        initViews()
        // LogSwitchObserver is one object, so every LogFragment registers the same instance. It is
        // registered here rather than on attach, and this class never removes it.
        AppIdHolder.appIdData.observeForever(LogSwitchObserver)
    }

    fun initViews() {
        // Attaches the layout's children to this frame so the lookups below find them.
        inflate(context, R.layout.fragment_log, this)

        // 设置布局动画
        findViewById<LinearLayout>(R.id.body).layoutTransition.run {
            // Animates children of body that change layout for reasons other than being added or
            // removed.
            enableTransitionType(LayoutTransition.CHANGING)
        }

        // 过滤器-关键字
        keywordInput = findViewById<EditText>(R.id.keyword).apply {
            setOnEditorActionListener(LogEditorActionListener)
            addTextChangedListener(LogTextWatcher())
        }
        findViewById<MoreBtn>(R.id.more_btn).run {
            // Uses this@LogFragment because inside run `this` is the MoreBtn.
            val panel = this@LogFragment.findViewById<LinearLayout>(R.id.filter_more_panel)
            setListener(LogMorePanelListener(panel))
        }
        findViewById<ImageView>(R.id.clear).setOnClickListener(LogClearListener)
        // The share listener is handed this view itself, unlike the clear listener, which is a
        // shared object.
        findViewById<ImageView>(R.id.share).setOnClickListener(LogShareListener(this))

        initDropMenus()

        val listAdapter = LogAdapter()
        contentView = findViewById<RecyclerView>(R.id.content).apply {
            adapter = listAdapter
            layoutManager = LinearLayoutManager(context)
        }
        // The observer holds the adapter, so it observes only while this view is attached.
        listObserver = LogListObserver(listAdapter)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered only while attached; onDetachedFromWindow removes it again.
        LogStore.instance.get().logsLive.observeForever(listObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LogStore.instance.get().logsLive.removeObserver(listObserver)
    }

    // 初始化下拉型菜单并设置响应
    fun initDropMenus() {
        findViewById<DropMenu>(R.id.module).run {
            // Labels come from the map's keys; the select listener maps the chosen label back to
            // its number.
            setItems(moduleOptions.keys.toList())
            setOnSelectListener(ModuleSelectListener())
        }
        findViewById<DropMenu>(R.id.level).run {
            setItems(levelOptions.keys.toList())
            setOnSelectListener(LevelSelectListener())
        }
        findViewById<SortBtn>(R.id.sort).run {
            // Only the button's display is set to DESC here; the store's order is written when the
            // button reports a change.
            sortOrder = SortOrder.DESC
            setListener(SortListener())
        }
    }

    class ModuleSelectListener : OnSelectListener {
        override fun onSelect(str: String) = LogStore.instance.get().run {
            // Unknown labels give -1, as "模块不限" does. The label mapped to 0 sets module to 0, not
            // to the fallback.
            module = moduleOptions[str] ?: -1
            refresh()
        }
    }

    class LevelSelectListener : OnSelectListener {
        override fun onSelect(str: String) = LogStore.instance.get().run {
            // Unknown labels give -1, the same value as the first entry.
            level = levelOptions[str] ?: -1
            refresh()
        }
    }

    class SortListener : SortChangeListener {
        override fun onSortChanged(order: SortOrder) = LogStore.instance.get().run {
            sortOrder = order
            refresh()
        }
    }

    object LogSwitchObserver : Observer<String> {
        /**
         * `this.appId` names the store's field, since the parameter appId shadows it inside run.
         */
        override fun onChanged(appId: String) = LogStore.instance.get().run {
            this.appId = appId
            refresh()
        }
    }

    companion object {
        /**
         * Insertion-ordered maps, so each menu lists labels as declared, and the first entry's
         * value matches the lookup fallback.
         */
        val moduleOptions = mutableMapOf(
            "模块不限" to -1,
            "设备注册" to 1,
            "AB实验" to 2,
            "ALink" to 3,
            "埋点" to 4,
            "数据库" to 5,
            "埋点验证" to 6,
            "视图曝光" to 7,
            "内部监控" to 8,
            "用户属性" to 9,
            "圈选" to 10,
            "网络请求" to 11,
            "其他" to 0
        )

        val levelOptions = mutableMapOf(
            "Level不限" to -1,
            "VERBOSE" to 0,
            "DEBUG" to 1,
            "INFO" to 2,
            "WARNING" to 3,
            "ERROR" to 4,
            "ASSERT" to 5
        )
    }
}
