/*
 * Shows the recorded network requests and turns filter choices into fields on the shared
 * ModuleRegistry singleton. initViews inflates the layout and wires the keyword box, clear button,
 * more-panel, type and method menus and sort button. Each listener writes one registry field and
 * calls refresh(). NetworkListObserver feeds networkLive into the adapter only between attach and
 * detach. NetworkSwitchObserver copies each app id from AppIdHolder into the registry from
 * construction on.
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
import com.bytedance.applog.devtools.HttpMethod
import com.bytedance.applog.devtools.ModuleRegistry
import com.bytedance.applog.devtools.NetworkAdapter
import com.bytedance.applog.devtools.NetworkClearListener
import com.bytedance.applog.devtools.NetworkEditorActionListener
import com.bytedance.applog.devtools.NetworkListObserver
import com.bytedance.applog.devtools.NetworkMorePanelListener
import com.bytedance.applog.devtools.NetworkTextWatcher
import com.bytedance.applog.devtools.OnSelectListener
import com.bytedance.applog.devtools.R
import com.bytedance.applog.devtools.SortChangeListener
import com.bytedance.applog.devtools.SortOrder
import com.bytedance.applog.devtools.ui.component.DropMenu
import com.bytedance.applog.devtools.ui.component.MoreBtn
import com.bytedance.applog.devtools.ui.component.SortBtn

class NetworkFragment(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    lateinit var keywordInput: EditText
    lateinit var contentView: RecyclerView
    private lateinit var listObserver: NetworkListObserver

    init {
        initViews()
        // One shared object, registered at construction rather than on attach; this class never
        // removes it.
        AppIdHolder.appIdData.observeForever(NetworkSwitchObserver)
    }

    fun initViews() {
        inflate(context, R.layout.fragment_network, this)

        // 设置布局动画
        findViewById<LinearLayout>(R.id.body).layoutTransition.run {
            // Animates children of body that change layout for reasons other than being added or
            // removed.
            enableTransitionType(LayoutTransition.CHANGING)
        }

        // 过滤器-关键字
        keywordInput = findViewById<EditText>(R.id.keyword).apply {
            setOnEditorActionListener(NetworkEditorActionListener)
            addTextChangedListener(NetworkTextWatcher())
        }
        findViewById<MoreBtn>(R.id.more_btn).run {
            // Uses this@NetworkFragment because inside run `this` is the MoreBtn, which would
            // search only its own children.
            val panel = this@NetworkFragment.findViewById<LinearLayout>(R.id.filter_more_panel)
            setListener(NetworkMorePanelListener(panel))
        }
        // The clear listener is a single shared object, not bound to this view.
        findViewById<ImageView>(R.id.clear).setOnClickListener(NetworkClearListener)

        // Runs before the adapter is created; the menus only write to the registry and do not need
        // the list.
        initDropMenus()

        val listAdapter = NetworkAdapter()
        contentView = findViewById<RecyclerView>(R.id.content).apply {
            adapter = listAdapter
            layoutManager = LinearLayoutManager(context)
        }
        // The observer holds the adapter, so it observes only while this view is attached.
        listObserver = NetworkListObserver(listAdapter)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered only while attached and removed in onDetachedFromWindow, so a detached view
        // stops receiving updates.
        ModuleRegistry.instance.get().networkLive.observeForever(listObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ModuleRegistry.instance.get().networkLive.removeObserver(listObserver)
    }

    // 初始化下拉型菜单并设置响应
    fun initDropMenus() {
        findViewById<DropMenu>(R.id.type).run {
            // The menu shows the map's keys; the listener turns the chosen key back into a request
            // path.
            setItems(typeOptions.keys.toList())
            setOnSelectListener(TypeSelectListener())
        }
        findViewById<DropMenu>(R.id.method).run {
            setItems(methodOptions.keys.toList())
            setOnSelectListener(MethodSelectListener())
        }
        findViewById<SortBtn>(R.id.sort).run {
            sortOrder = SortOrder.DESC
            setListener(SortListener())
        }
    }

    class TypeSelectListener : OnSelectListener {
        override fun onSelect(str: String) = ModuleRegistry.instance.get().run {
            // An unknown label sets path to "", the same value as the first entry. How the path
            // matches requests is decided in refresh, not here.
            path = typeOptions[str] ?: ""
            refresh()
        }
    }

    class MethodSelectListener : OnSelectListener {
        override fun onSelect(str: String) = ModuleRegistry.instance.get().run {
            // An unknown label falls back to HttpMethod.ALL, the same value as the first entry.
            method = methodOptions[str] ?: HttpMethod.ALL
            refresh()
        }
    }

    class SortListener : SortChangeListener {
        override fun onSortChanged(order: SortOrder) = ModuleRegistry.instance.get().run {
            sortOrder = order
            // Writes the registry's order; the button's own sortOrder was set once to DESC in
            // initDropMenus.
            refresh()
        }
    }

    object NetworkSwitchObserver : Observer<String> {
        override fun onChanged(appId: String) = ModuleRegistry.instance.get().run {
            // `this.appId` names the registry's field, which the parameter appId shadows inside
            // run.
            this.appId = appId
            refresh()
        }
    }

    companion object {
        /**
         * Values are request paths copied into ModuleRegistry.path. The map keeps insertion order,
         * so the menu lists labels as declared.
         */
        val typeOptions = mutableMapOf(
            "接口不限" to "",
            "上报事件接口" to "/service/2/app_log/",
            "服务配置接口" to "/service/2/log_settings/",
            "设备注册接口" to "/service/2/device_register/",
            "APP激活接口" to "/service/2/app_alert_check/",
            "AB实验接口" to "/service/2/abtest_config/",
            "深度链接接口" to "/service/2/alink_data",
            "延迟深度链接接口" to "/service/2/attribution_data",
            "用户属性接口" to "/service/2/profile/"
        )

        /**
         * The first entry, HttpMethod.ALL, is also the fallback used by MethodSelectListener.
         */
        val methodOptions = mutableMapOf(
            "方式不限" to HttpMethod.ALL,
            "POST" to HttpMethod.POST,
            "GET" to HttpMethod.GET
        )
    }
}
