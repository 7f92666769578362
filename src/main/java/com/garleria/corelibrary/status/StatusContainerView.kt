/*
 * Shows one of several registered states at a time: each state is a View or a Fragment stored
 * under a Long code, and switching hides every other entry before showing the chosen one. Each
 * constructor lets a subclass set the layout fields in beforeSuperInit, inflates either that
 * layout or the library layout into this view, then registers the default status view. The content
 * view is picked up lazily in onCreateDrawableState or set through setContentView. Fragment states
 * need owner set first, because they go through that owner's fragment manager. The Activity and
 * Fragment extensions forward to statusContainer and do nothing when the receiver is not a
 * StatusContainerProvider.
 */
package com.garleria.corelibrary.status

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.garleria.corelibrary.R
import java.util.HashMap

/**
 * 请注意
 * 如果您提供了 rootLayoutResId
 * 默认会将 contentView 和 各种状态的View 全部加入到 containerViewId 的view 中去
 * 所以要自己在对应位置指定窗口大小
 * [beforeSuperInit] 为 [StatusContainerView] 成员初始化提供重写方法
 * 可以通过 addStatusView() 和 addStatusFragment() 添加自定义状态，再通过 show() 按状态码切换显示
 */
open class StatusContainerView : FrameLayout {

    /**
     * 容器id，使用 rootLayoutResId 时需在 [beforeSuperInit] 中设置
     */
    var containerViewId: Int? = null
    /**
     * Assigned in every constructor once the container exists; its contentView is a map entry, so
     * the show methods hide it with the rest and then make it visible again.
     */
    var defaultStatusView: StatusView
    /**
     * Reserved map keys; passing either code to addStatusView after it is already filled throws
     * IllegalArgumentException.
     */
    val DEFAULT_CONTENT_VIEW_CODE = 312425229L
    val DEFAULT_STATUS_VIEW_CODE = 922524213L
    /**
     * Must be a FragmentActivity or a Fragment for fragment states; any other non-null value lets
     * addStatusFragment store the fragment while no transaction runs.
     */
    var owner: Any? = null
    /**
     * Values are Views or Fragments; order of iteration is irrelevant because every entry but one
     * ends up hidden.
     */
    private val statusViewMap: HashMap<Long, Any?> = HashMap()

    /**
     * 根布局，需在 [beforeSuperInit] 中设置
     */
    var rootLayoutResId: Int? = null


    /**
     * 容器view
     */
    var containerView: ViewGroup? = null


    constructor(context: Context) : super(context) {
        beforeSuperInit()
        // With a custom root, the layout is inflated into this view and the container is looked up
        // inside it, so a null containerViewId throws IllegalStateException here.
        containerView = if (rootLayoutResId != null) {
            LayoutInflater.from(context).inflate(rootLayoutResId!!, this, true)
            findViewById<ViewGroup>(
                containerViewId ?: throw IllegalStateException("plz set containerViewId(请先提供状态容器id)")
            )
        } else {
            // Without a custom root this view is itself the container, so the library layout's
            // children and any XML children become candidates in the content scan.
            LayoutInflater.from(context).inflate(R.layout.layout_status_container, this, true)
            this
        }
        // Created only after containerView is set, because addStatusView adds to containerView
        // with a non-null assertion.
        defaultStatusView = DefaultStatusView(context)
        addStatusView(DEFAULT_STATUS_VIEW_CODE, defaultStatusView.contentView)
    }

    /**
     * Same steps as the one-argument constructor, used when inflating from XML.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        beforeSuperInit()
        containerView = if (rootLayoutResId != null) {
            LayoutInflater.from(context).inflate(rootLayoutResId!!, this, true)
            findViewById<ViewGroup>(
                containerViewId ?: throw IllegalStateException("plz set containerViewId(请先提供状态容器id)")
            )
        } else {
            LayoutInflater.from(context).inflate(R.layout.layout_status_container, this, true)
            this
        }
        defaultStatusView = DefaultStatusView(context)
        addStatusView(DEFAULT_STATUS_VIEW_CODE, defaultStatusView.contentView)
    }

    /**
     * Same steps again, with a default style attribute.
     */
    constructor(
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        beforeSuperInit()
        containerView = if (rootLayoutResId != null) {
            LayoutInflater.from(context).inflate(rootLayoutResId!!, this, true)
            findViewById<ViewGroup>(
                containerViewId ?: throw IllegalStateException("plz set containerViewId(请先提供状态容器id)")
            )
        } else {
            LayoutInflater.from(context).inflate(R.layout.layout_status_container, this, true)
            this
        }
        defaultStatusView = DefaultStatusView(context)
        addStatusView(DEFAULT_STATUS_VIEW_CODE, defaultStatusView.contentView)
    }

    /**
     * Runs inside each constructor after FrameLayout's constructor and before inflation; a Kotlin
     * subclass's own property initializers have not run yet, so an override can only assign
     * values, not read its own fields.
     */
    open fun beforeSuperInit() {}

    /**
     * 首次调用时，将容器中唯一一个不属于任何状态的子View记为内容View
     */
    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Used as a hook after children exist; once a content view is stored, the scan is skipped.
        if (statusViewMap[DEFAULT_CONTENT_VIEW_CODE] != null) return super.onCreateDrawableState(
            extraSpace
        )
        // Counts container children that match no registered state and remembers the index of the
        // last such child.
        var count = 0
        var lastIndex = 0
        // The children are those of containerView, which is this view itself only when no
        // rootLayoutResId is given.
        for (index in 0 until (containerView?.childCount ?: 0)) {
            var isState = false
            for (entry in statusViewMap) {
                // A fragment state is matched by its root view, which is the child it places in
                // the container.
                if (entry.value is Fragment) {
                    if ((entry.value as Fragment).view == containerView?.getChildAt(index)) {
                        isState = true
                    }
                } else if (entry.value is View) {
                    if (entry.value == containerView?.getChildAt(index)) {
                        isState = true
                    }
                }
            }
            if (!isState) {
                count++
                lastIndex = index
            }
        }
        // Two or more candidates only print a stack trace; nothing is stored, so the scan repeats
        // on the next drawable state rebuild. Example: children [content, default status view]
        // gives count 1, lastIndex 0, and stores the first child.
        if (count > 1) {
            IllegalStateException("this can only have one child view(只能拥有一个子view)").printStackTrace()
           return super.onCreateDrawableState(extraSpace)
        }
        statusViewMap[DEFAULT_CONTENT_VIEW_CODE] = containerView?.getChildAt(lastIndex)

        return super.onCreateDrawableState(extraSpace)
    }

    /**
     * 替换内容View
     * [contentView]
     */
    fun setContentView(contentView: View) {
        // The old entry is set to null before re-adding because addStatusView throws on a non-null
        // key; the new view starts GONE, so showContent is needed to display it.
        if (statusViewMap[DEFAULT_CONTENT_VIEW_CODE] != null) {
            containerView?.removeView(statusViewMap[DEFAULT_CONTENT_VIEW_CODE] as View)
            statusViewMap[DEFAULT_CONTENT_VIEW_CODE] = null
        }
        addStatusView(DEFAULT_CONTENT_VIEW_CODE, contentView)
    }

    /**
     * 获取该Layout中的内容View
     * @return view
     */
    fun getContentView(): View? {
        // Null until the scan or setContentView has stored a view, and showContent asserts
        // non-null on this result.
        return statusViewMap[DEFAULT_CONTENT_VIEW_CODE] as View?
    }

    /**
     * A code already present throws before anything is added to the container.
     */
    fun addStatusView(statusCode: Long, view: View) {
        if (statusViewMap[statusCode] != null) throw IllegalArgumentException("statusViewType重复添加")
        statusViewMap[statusCode] = view
        addStatusView(view)
    }

    /**
     * 添加状态fragment，需要先设置 owner
     * @param statusCode Long 任意
     * @param fragment 状态持有fragment
     */
    fun addStatusFragment(statusCode: Long, fragment: Fragment) {
        // Checked first so that no transaction starts without a fragment manager to run it.
        owner ?: throw IllegalStateException("owner is null")
        (owner as? FragmentActivity)?.let {
            it.supportFragmentManager.beginTransaction().run {
                // Falls back to this view's own id, so without containerViewId this view needs an
                // id; commitNow runs synchronously, leaving the fragment added and hidden before
                // it enters the map.
                add(containerViewId ?: id, fragment)
                hide(fragment)
                commitNow()
            }
        }
        (owner as? Fragment)?.let {
            it.childFragmentManager.beginTransaction().run {
                add(containerViewId ?: id, fragment)
                hide(fragment)
                commitNow()
            }
        }
        // No duplicate check here: reusing a code replaces the map entry and leaves the earlier
        // fragment in its manager.
        statusViewMap[statusCode] = fragment
    }

    /**
     * 切换到状态码对应的View或Fragment
     */
    fun show(statusCode: Long) {
        // An unknown code returns with every visibility left unchanged.
        val view = statusViewMap[statusCode] ?: return
        // The target is passed so it is skipped instead of being hidden and shown again.
        hideAllViews(view)
        when (view) {
            is View -> {
                view.visibility = View.VISIBLE
            }
            is Fragment -> {
                (owner as? FragmentActivity)?.let {
                    // Shown through the same manager type addStatusFragment used, picked from what
                    // owner is.
                    val transaction = it.supportFragmentManager.beginTransaction()
                    transaction.show(view)
                    transaction.commitNow()
                }
                (owner as? Fragment)?.let {
                    val transaction = it.childFragmentManager.beginTransaction()
                    transaction.show(view)
                    transaction.commitNow()
                }
            }
        }
    }

    /**
     * 空状态
     */
    fun showEmpty() {
        // hideAllViews also hides the default status view's contentView, which is why visibility
        // is restored before switching its state.
        hideAllViews()
        defaultStatusView.setVisibility(View.VISIBLE)
        defaultStatusView.showEmpty()
    }

    /**
     * 错误状态
     */
    fun showError() {
        hideAllViews()
        defaultStatusView.setVisibility(View.VISIBLE)
        defaultStatusView.showError()
    }

    /**
     * 加载状态
     */
    fun showLoading() {
        hideAllViews()
        defaultStatusView.setVisibility(View.VISIBLE)
        defaultStatusView.showLoading()
    }

    /**
     * 内容状态
     */
    fun showContent() {
        hideAllViews()
        // Requires a stored content view; see getContentView.
        getContentView()!!.visibility = View.VISIBLE
    }

    private fun addStatusView(view: View) {
        // Every state fills the container and starts GONE, so nothing shows until a show call.
        val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        )
        view.visibility = View.GONE
        containerView!!.addView(view, params)
    }

    /**
     * With the default null argument every entry is hidden; entries are compared with ==, and each
     * fragment gets its own synchronous commit.
     */
    fun hideAllViews(showView: Any? = null) {
        for (entry in statusViewMap) {
            if (entry.value == showView) continue
            when (entry.value) {
                is View -> {
                    (entry.value as View).visibility = View.GONE
                }
                is Fragment -> {
                    (owner as? FragmentActivity)?.let {
                        val transaction = it.supportFragmentManager.beginTransaction()
                        transaction.hide(entry.value as Fragment)
                        transaction.commitNow()
                    }
                    (owner as? Fragment)?.let {
                        val transaction = it.childFragmentManager.beginTransaction()
                        transaction.hide(entry.value as Fragment)
                        transaction.commitNow()
                    }
                }
            }
        }
    }
}

/**
 * 切换状态View 切换到需要展示View对应状态码的View
 * 要注意 activity 是否是实现了 [StatusContainerProvider] 接口
 */
fun Activity.show(statusCode: Long) {
    // Each extension below silently does nothing when the receiver does not implement
    // StatusContainerProvider.
    if (this is StatusContainerProvider) {
        statusContainer.show(statusCode)
    }
}

/**
 * 切换状态Fragment
 * 要注意 fragment （activity中的fragment ） 是否是实现了 [StatusContainerProvider] 接口
 */
fun Fragment.show(statusCode: Long) {
    if (this is StatusContainerProvider) {
        statusContainer.show(statusCode)
    }
}

/**
 * 添加状态fragment
 */
fun Activity.addStatusFragment(statusCode: Long, fragment: Fragment) {
    if (this is StatusContainerProvider) {
        statusContainer.addStatusFragment(statusCode, fragment)
    }
}

/**
 * 添加状态fragment
 * 要注意 fragment （activity中的fragment ） 是否是实现了 [StatusContainerProvider] 接口
 */
fun Fragment.addStatusFragment(statusCode: Long, fragment: Fragment) {
    if (this is StatusContainerProvider) {
        statusContainer.addStatusFragment(statusCode, fragment)
    }
}

/**
 * 添加状态View
 */
fun Activity.addStatusView(statusCode: Long, view: View) {
    if (this is StatusContainerProvider) {
        statusContainer.addStatusView(statusCode, view)
    }
}

/**
 * 添加状态View
 * 要注意 fragment （activity中的fragment ） 是否是实现了 [StatusContainerProvider] 接口
 */
fun Fragment.addStatusView(statusCode: Long, view: View) {
    if (this is StatusContainerProvider) {
        statusContainer.addStatusView(statusCode, view)
    }
}

/**
 * 切换到加载状态
 */
fun Activity.showLoading() {
    if (this is StatusContainerProvider) {
        statusContainer.showLoading()
    }
}

/**
 * 切换到加载状态
 *  要注意 fragment （activity中的fragment ） 是否是实现了 [StatusContainerProvider] 接口
 */
fun Fragment.showLoading() {
    if (this is StatusContainerProvider) {
        statusContainer.showLoading()
    }
}

/**
 * 切换到空状态
 */
fun Activity.showEmpty() {
    if (this is StatusContainerProvider) {
        statusContainer.showEmpty()
    }
}

/**
 * 切换到空状态
 *  要注意 fragment （activity中的fragment ） 是否是实现了 [StatusContainerProvider] 接口
 */
fun Fragment.showEmpty() {
    if (this is StatusContainerProvider) {
        statusContainer.showEmpty()
    }
}

/**
 * 切换到内容状态
 */
fun Activity.showContent() {
    if (this is StatusContainerProvider) {
        statusContainer.showContent()
    }
}


/**
 * 切换到内容状态
 * 要注意 fragment （activity中的fragment ） 是否是实现了 [StatusContainerProvider] 接口
 */
fun Fragment.showContent() {
    if (this is StatusContainerProvider) {
        statusContainer.showContent()
    }
}
