/*
 * Shows a filterable, sortable list of recorded events for the current app id and pushes every
 * filter change into the shared EventQueryStore singleton. initViews inflates the layout and wires
 * the keyword box, menus, sort button and pull button. Each menu listener writes one store field
 * and then calls refresh(). The store's eventsLive and typeItemsLive flow back through observers
 * into the list adapter and the type menu. Those observers, plus one on AppIdHolder.appIdData,
 * exist only between onAttachedToWindow and onDetachedFromWindow. A change of app id both
 * re-queries the store and moves filterObserver onto that app id's own event stream.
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
import com.bytedance.applog.devtools.ClearKeywordListener
import com.bytedance.applog.devtools.EventFilterObserver
import com.bytedance.applog.devtools.EventListAdapter
import com.bytedance.applog.devtools.EventListObserver
import com.bytedance.applog.devtools.EventQueryStore
import com.bytedance.applog.devtools.KeywordEditorActionListener
import com.bytedance.applog.devtools.KeywordTextWatcher
import com.bytedance.applog.devtools.MorePanelListener
import com.bytedance.applog.devtools.OnSelectListener
import com.bytedance.applog.devtools.PullClickListener
import com.bytedance.applog.devtools.PullLongClickListener
import com.bytedance.applog.devtools.R
import com.bytedance.applog.devtools.SearchMode
import com.bytedance.applog.devtools.SortChangeListener
import com.bytedance.applog.devtools.SortOrder
import com.bytedance.applog.devtools.ui.component.DropMenu
import com.bytedance.applog.devtools.ui.component.IconTextView
import com.bytedance.applog.devtools.ui.component.MoreBtn
import com.bytedance.applog.devtools.ui.component.SortBtn

/**
 * Event panel built as a FrameLayout; views are inflated in init, so the lateinit fields are set
 * before any observer registered on attach can run.
 */
class EventFragment(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    lateinit var keywordInput: EditText
    lateinit var contentView: RecyclerView
    /**
     * The four count views are only looked up in initViews; nothing in this class writes to them.
     */
    lateinit var totalNumView: IconTextView
    lateinit var warningNumView: IconTextView
    lateinit var successNumView: IconTextView
    lateinit var dbNumView: IconTextView
    /**
     * Created at the end of initViews, so it exists before onAttachedToWindow registers it.
     */
    private lateinit var listObserver: EventListObserver
    /**
     * Assigned inside initDropMenus, at the point where the type menu is found.
     */
    private lateinit var typeItemsObserver: Observer<List<String>>
    /**
     * A val with no initializer, so it must be assigned in init, after initViews.
     */
    private val appIdObserver: Observer<String>
    /**
     * A single instance for the life of this view. It is built by a property initializer, which
     * runs before init and so before initViews.
     */
    private val filterObserver = EventFilterObserver(this)
    /** The app id whose events filterObserver observes. */
    private var filterAppId: String? = null

    /**
     * Views and the lateinit observers must exist before appIdObserver can be attached and fire.
     */
    init {
        initViews()
        // The observers hold this view, so they observe only while it is attached (see
        // onAttachedToWindow), as ConfigCardView's do.
        appIdObserver = Observer {
            // The store is updated and refreshed before the filter observer is moved.
            EventQueryStore.instance.get().run {
                appId = it
                refresh()
            }
            // The one filter observer moves from the last app id's events to this one's.
            filterAppId?.let { old -> AppIdHolder.forAppId(old).eventsLive.removeObserver(filterObserver) }
            // Example: ids "a" then "b" detach filterObserver from forAppId("a") and attach it to
            // forAppId("b"), so it listens to one stream at a time.
            filterAppId = it
            AppIdHolder.forAppId(it).eventsLive.observeForever(filterObserver)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventQueryStore.instance.get().eventsLive.observeForever(listObserver)
        EventQueryStore.instance.get().typeItemsLive.observeForever(typeItemsObserver)
        // Registered last, so if appIdData already holds an id and fires at once, the list and
        // type observers are already in place.
        AppIdHolder.appIdData.observeForever(appIdObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventQueryStore.instance.get().eventsLive.removeObserver(listObserver)
        EventQueryStore.instance.get().typeItemsLive.removeObserver(typeItemsObserver)
        AppIdHolder.appIdData.removeObserver(appIdObserver)
        // filterAppId stays set, so on the next attach appIdObserver first removes filterObserver
        // from that same stream and then adds it again.
        filterAppId?.let { AppIdHolder.forAppId(it).eventsLive.removeObserver(filterObserver) }
    }

    fun initViews() {
        // Attaches the layout's children to this frame, so the findViewById calls below search
        // them.
        inflate(context, R.layout.fragment_event, this)

        // 设置布局动画
        findViewById<LinearLayout>(R.id.body).layoutTransition.run {
            // CHANGING animates children of body that move or resize for reasons other than being
            // added or removed.
            enableTransitionType(LayoutTransition.CHANGING)
        }

        // 过滤器-关键字
        keywordInput = findViewById<EditText>(R.id.keyword).apply {
            setOnEditorActionListener(KeywordEditorActionListener)
            addTextChangedListener(KeywordTextWatcher())
        }
        findViewById<MoreBtn>(R.id.more_btn).run {
            // Uses this@EventFragment because inside run `this` is the MoreBtn, which would search
            // only its own children.
            val panel = this@EventFragment.findViewById<LinearLayout>(R.id.filter_more_panel)
            setListener(MorePanelListener(panel))
        }
        findViewById<ImageView>(R.id.clear).setOnClickListener(ClearKeywordListener)

        findViewById<ImageView>(R.id.pull).apply {
            setOnClickListener(PullClickListener(this@EventFragment))
            setOnLongClickListener(PullLongClickListener(this@EventFragment))
        }

        // Must run inside initViews, because it assigns typeItemsObserver, which
        // onAttachedToWindow needs.
        initDropMenus()

        totalNumView = findViewById(R.id.event_total_num)
        successNumView = findViewById(R.id.event_success_num)
        dbNumView = findViewById(R.id.event_db_num)
        warningNumView = findViewById(R.id.event_warning_num)

        val listAdapter = EventListAdapter()
        contentView = findViewById<RecyclerView>(R.id.content).apply {
            adapter = listAdapter
            layoutManager = LinearLayoutManager(context)
        }
        // The observer holds this view and the adapter; it observes while the view is attached.
        listObserver = EventListObserver(this@EventFragment, listAdapter)
    }

    // 初始化下拉型菜单并设置响应
    fun initDropMenus() {
        findViewById<DropMenu>(R.id.search_scope).run {
            // The menu shows the map's keys; the select listener maps the chosen key back to its
            // value.
            setItems(searchScopeOptions.keys.toList())
            setOnSelectListener(SearchScopeSelectListener())
        }
        findViewById<DropMenu>(R.id.type).run {
            setItems(typeOptions.keys.toList())
            setOnSelectListener(TypeSelectListener())
            // Once attached, this replaces the type menu's items with typeItemsLive's list,
            // overriding the typeOptions keys set just above.
            typeItemsObserver = DropMenuItemsObserver(this)
        }
        findViewById<SortBtn>(R.id.sort).run {
            sortOrder = SortOrder.DESC
            setListener(SortListener())
        }
        findViewById<DropMenu>(R.id.filter_local_status).run {
            setItems(localStatusOptions.keys.toList())
            setOnSelectListener(LocalStatusSelectListener())
        }
        findViewById<DropMenu>(R.id.filter_remote_status).run {
            setItems(remoteStatusOptions.keys.toList())
            setOnSelectListener(RemoteStatusSelectListener())
        }

    }

    /**
     * 类型选项变化时更新下拉菜单
     */
    private class DropMenuItemsObserver(
        private val menu: DropMenu
    ) : Observer<List<String>> {
        override fun onChanged(newItems: List<String>) {
            // Replaces the whole item list; it does not merge with the old one.
            menu.setItems(newItems)
        }
    }

    class SearchScopeSelectListener : OnSelectListener {
        override fun onSelect(str: String) = EventQueryStore.instance.get().run {
            // A label that is not in the map falls back to SearchMode.ALL, the same value as the
            // first entry.
            searchMode = searchScopeOptions[str] ?: SearchMode.ALL
            refresh()
        }
    }

    class TypeSelectListener : OnSelectListener {
        override fun onSelect(str: String) = EventQueryStore.instance.get().run {
            // If typeItemsLive supplies a label that is not a key here, selecting it sets type to
            // "", the same as the first entry.
            type = typeOptions[str] ?: ""
            refresh()
        }
    }

    class LocalStatusSelectListener : OnSelectListener {
        override fun onSelect(str: String) = EventQueryStore.instance.get().run {
            // An unknown label gives -1, the same value as the first entry.
            localStatus = localStatusOptions[str] ?: -1
            refresh()
        }
    }

    class RemoteStatusSelectListener : OnSelectListener {
        override fun onSelect(str: String) = EventQueryStore.instance.get().run {
            // An unknown label gives -1, the same value as the first entry.
            remoteStatus = remoteStatusOptions[str] ?: -1
            refresh()
        }
    }

    class SortListener : SortChangeListener {
        override fun onSortChanged(order: SortOrder) = EventQueryStore.instance.get().run {
            // Only the store's order changes; the button's own sortOrder was set once in
            // initDropMenus.
            sortOrder = order
            refresh()
        }
    }

    companion object {
        /**
         * mutableMapOf keeps insertion order, so each menu lists labels in the order declared, and
         * the first entry's value equals the lookup fallback.
         */
        val searchScopeOptions = mutableMapOf(
            "模糊搜索" to SearchMode.ALL,
            "事件名搜索" to SearchMode.NAME
        )

        val typeOptions = mutableMapOf(
            "全部类型" to "",
            "自定义事件" to "EVENT_V3_0",
            "预置事件" to "EVENT_V3_1",
            "全埋点事件" to "EVENT_V3_2",
            "应用启动" to "LAUNCH",
            "应用退出" to "TERMINATE",
            "用户属性" to "PROFILE",
            "内部监控" to "TRACE"
        )

        val localStatusOptions = mutableMapOf(
            "全部上报状态" to -1,
            "已创建" to 0,
            "已采集" to 1,
            "已缓存" to 2,
            "上报成功" to 4,
            "上报失败" to 5
        )

        val remoteStatusOptions = mutableMapOf(
            "全部录入状态" to -1,
            "已禁用" to 0,
            "正常上报" to 1,
            "未验收" to 2,
            "已删除" to 4
        )
    }
}
