/*
 * Search screen that shows saved history keywords and server-supplied hot keywords as clickable
 * chips in flex layouts. Pressing the keyboard search action or tapping any chip goes through
 * doSearch. doSearch records the keyword in the history cache, redraws the history chips and opens
 * the result activity. The recycler view below is bound to a local adapter with its own fixed
 * list.
 */
package com.yp.meishi.ui.activity

import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.flyco.roundview.RoundTextView
import com.google.android.flexbox.FlexboxLayout
import com.garleria.corelibrary.base.BaseActivity
import com.garleria.corelibrary.ext.showToast
import com.garleria.corelibrary.http.HttpTransformer
import com.garleria.corelibrary.http.RetrofitManager
import com.garleria.corelibrary.status.setActionBarView
import com.garleria.corelibrary.utils.dip2px
import com.yp.meishi.R
import com.yp.meishi.http.HttpObserver
import com.yp.meishi.http.HttpService
import com.yp.meishi.manager.ActivityJumpManager
import com.yp.meishi.manager.CacheManager
import kotlinx.android.synthetic.main.activity_search.*
import kotlinx.android.synthetic.main.layout_search_actionbar.view.*

class SearchActivity : BaseActivity() {

    // The list holds the strings "0" through "29" and is built once, when the activity is
    // constructed.
    private val adapter =
        SearchKeywordAdapter(android.R.layout.simple_list_item_1, (0 until 30).map { it.toString() }.toMutableList())

    // Lazy, so inflation happens on first access in initViews. That single instance is then used
    // for setActionBarView and for every et_keywords and tv_cancel lookup.
    val actionBar: View by lazy { View.inflate(this, R.layout.layout_search_actionbar, null) }

    // One click handler is shared by all chips. It copies the chip text into the field, puts the
    // cursor at its end and searches. The cast holds because addKeywordsItem creates RoundTextView
    // chips.
    private val blockKeywordsClick = { v: View ->
        val keywords = (v as TextView).text
        actionBar.et_keywords.setText(keywords)
        actionBar.et_keywords.setSelection(keywords.length)
        doSearch(keywords)
    }

    override fun initViews() {
        setActionBarView(actionBar)
        // Both containers are emptied before any chips are added. The history container is emptied
        // separately in initSearchView.
        fl_container_found.removeAllViews()
        fl_container_recommend.removeAllViews()
        actionBar.tv_cancel.setOnClickListener { finish() }
        iv_clear_history.setOnClickListener {
            // Clearing the cache alone would leave the old chips on screen. initSearchView
            // rebuilds them from the now-empty history.
            CacheManager.clearHistoryKeywords()
            initSearchView()
        }
        // Only the search action is handled. An empty query returns true to consume it, while a
        // search, or any other action id, returns false.
        actionBar.et_keywords.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The input is trimmed, so whitespace-only input such as "  " becomes empty and
                // shows the toast instead of searching.
                val keywords = actionBar.et_keywords.editableText.toString().trim()
                if (TextUtils.isEmpty(keywords)) {
                    showToast("请输入关键字")
                    return@setOnEditorActionListener true
                }
                doSearch(keywords)
            }
            false
        }
        recyclerview_result.adapter = adapter
        initSearchView()
    }

    private fun doSearch(keywords: CharSequence) {
        // The keyword is saved before initSearchView redraws, so the new chip appears at once. Any
        // handling of duplicates is left to CacheManager.
        CacheManager.addHistoryKeywords(keywords.toString())
        initSearchView()
        ActivityJumpManager.startSearchResultActivity(this, keywords.toString())
    }

    private fun initSearchView() {
        fl_container_history.removeAllViews()
        // A null history list adds nothing, leaving the container empty.
        CacheManager.getHistoryKeywords()?.forEach {
            fl_container_history.addKeywordsItem(it, blockKeywordsClick)
        }
    }

    override fun loadData() {
        RetrofitManager.getInstance()
            .create(HttpService::class.java)
            .getHotKeywords()
            .compose(HttpTransformer(this))
            .subscribe(object : HttpObserver<List<String>, List<String>>(this) {
                override fun onSuccess(data: List<String>) {
                    // Old chips are removed first, so repeated successful loads do not stack
                    // duplicates. Failures are not handled in this observer.
                    fl_container_found.removeAllViews()
                    data.forEach {
                        fl_container_found.addKeywordsItem(it, blockKeywordsClick)
                    }
                }
            })
    }

    // Builds one chip: it inflates the item view, sets its text, gives it wrap-content size with
    // 12dp top and right margins, appends it to this layout and attaches the click handler.
    private fun FlexboxLayout.addKeywordsItem(keywords: String, blockKeywordsClick: ((View) -> Unit)?) {
        View.inflate(
            this@SearchActivity,
            R.layout.layout_search_keywords_item,
            null
        ).apply {
            (this as RoundTextView).text = keywords
            val lp = FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT
            )
            val margin = this@SearchActivity.dip2px(12f)
            lp.topMargin = margin
            lp.rightMargin = margin
            layoutParams = lp
            this@addKeywordsItem.addView(this)
            // For a null handler, run is skipped and null is set, clearing any listener. Otherwise
            // the lambda is wrapped in an OnClickListener.
            this.setOnClickListener(blockKeywordsClick?.run { View.OnClickListener { blockKeywordsClick.invoke(it) } })
        }
    }

    override fun getResId(): Int {
        return R.layout.activity_search
    }

}
