/*
 * Drives two paging observers, CommonHttpObserver and the app's HttpObserver, by calling onNext
 * and onError directly, with no network involved. Both fill one shared SwipeRecyclerView and
 * adapter inside a Robolectric activity. Each call builds a fresh observer for one page, so pages
 * 1, 2 and 3 check in turn that a page replaces the data, appends to it, and sets the no-more-data
 * flag. The shared errors list collects every onError code and message across the whole test. The
 * app test ends with a 403 answer that logs the user out and starts MainActivity.
 */
package com.yp.meishi

import android.app.Activity
import android.os.Looper
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garleria.corelibrary.http.CommonHttpObserver
import com.garleria.corelibrary.http.CommonRoot
import com.garleria.corelibrary.manager.UserInfo
import com.garleria.corelibrary.manager.UserManager
import com.garleria.corelibrary.status.SwipeRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.yp.meishi.entity.Root
import com.yp.meishi.http.HttpObserver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.ConnectException

/** Paging and error paths of CommonHttpObserver (corelibrary) and the app's HttpObserver. */
@RunWith(RobolectricTestRunner::class)
class HttpObserverTest {
    /**
     * A real activity that has been set up gives the views below a live Activity context.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val list = SwipeRecyclerView(activity)
    private val adapter = object : BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1) {
        override fun convert(holder: BaseViewHolder, item: String) {}
    }
    /**
     * Receives (code, msg) from the overridden onError of every observer made by common() and
     * app(). It is never cleared, so later assertions compare the whole list built up so far, or
     * its last entry.
     */
    private val errors = mutableListOf<Pair<String, String>>()

    /**
     * The adapter must be on the inner RecyclerView before any onNext, since every observer here
     * is handed this same adapter to fill.
     */
    init { list.recyclerView.adapter = adapter }

    /**
     * Reads SmartRefreshLayout's private mFooterNoMoreData flag by reflection from the refresh
     * layout inside the list. The flag turns true once a page comes back empty.
     */
    private fun noMoreData() = SmartRefreshLayout::class.java.getDeclaredField("mFooterNoMoreData")
        .apply { isAccessible = true }.getBoolean(list.findViewById(R.id.base_refresh_layout))

    /**
     * Runs the tasks queued on the main looper, so work that was posted there is done before the
     * next check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Passes false as the first argument, unlike the first-load observers in
     * loadingEndsOnAnErrorCode, which pass true.
     */
    private fun common(page: Int) = object : CommonHttpObserver<List<String>, String>(false, page, list, adapter) {
        override fun onError(code: String, msg: String) { errors += code to msg }
    }

    private fun app(page: Int) = object : HttpObserver<List<String>, String>(false, page, list, adapter) {
        override fun onError(code: String, msg: String) { errors += code to msg }
    }

    @Test
    fun commonObserverPagesAndErrors() {
        adapter.setNewInstance(mutableListOf("old"))
        // Page 1 replaces the adapter contents, so ["old"] becomes ["a", "b"].
        common(1).onNext(CommonRoot(listOf("a", "b"), "ok", 200))
        assertEquals(listOf("a", "b"), adapter.data)
        // Page 2 appends, giving three items, and the footer is not yet marked as having no more
        // data.
        common(2).onNext(CommonRoot(listOf("c"), "ok", 200))
        assertEquals(listOf("a", "b", "c"), adapter.data)
        assertFalse(noMoreData())
        // An empty page 3 sets the no-more-data flag and leaves the three items untouched.
        common(3).onNext(CommonRoot(emptyList(), "ok", 200))
        assertTrue(noMoreData())
        assertEquals(3, adapter.data.size)

        // A non-200 code reaches onError as a string, here "400". A ConnectException is reported
        // as code "-100" with the network-failure message. Neither of them changes the adapter.
        common(2).onNext(CommonRoot(emptyList(), "参数错误", 400))
        common(2).onError(ConnectException("refused"))
        assertEquals(listOf("400" to "参数错误", "-100" to "网络请求失败\n点击可重试"), errors)
        assertEquals(3, adapter.data.size)

        loadingEndsOnAnErrorCode { object : CommonHttpObserver<List<String>, String>(true, 1, list, adapter) {}.onNext(CommonRoot(emptyList(), "参数错误", 400)) }
    }

    /** A first load shows the loading view; an answer with an error code puts the list back. */
    private fun loadingEndsOnAnErrorCode(firstLoad: () -> Unit) {
        // Read before firstLoad runs, so the check refers to the loading view that the first load
        // displays.
        val loading = list.defaultStatusView.contentView
        firstLoad()
        idle()
        assertEquals(View.GONE, loading.visibility)
        assertEquals(View.VISIBLE, list.getContentView()!!.visibility)
    }

    @Test
    fun appObserverPagesErrorsAndLogout() {
        adapter.setNewInstance(mutableListOf("old"))
        app(1).onNext(Root(listOf("a", "b"), "ok", 200))
        assertEquals(listOf("a", "b"), adapter.data)
        app(2).onNext(Root(listOf("c"), "ok", 200))
        assertEquals(listOf("a", "b", "c"), adapter.data)
        assertFalse(noMoreData())
        app(3).onNext(Root(emptyList(), "ok", 200))
        assertTrue(noMoreData())

        app(2).onNext(Root(emptyList(), "参数错误", 400))
        app(2).onError(ConnectException("refused"))
        // Drains the main looper before the error list is read.
        idle()
        assertEquals(listOf("400" to "参数错误", "-100" to "网络请求失败\n点击可重试"), errors)
        loadingEndsOnAnErrorCode { object : HttpObserver<List<String>, String>(true, 1, list, adapter) {}.onNext(Root(emptyList(), "参数错误", 400)) }

        // 403: the user is logged out and the main screen is asked to show login.
        UserManager.setUserInfo(UserInfo(0, 0, 0, "", 0, "u", 0, 0,
            com.garleria.corelibrary.manager.Token("tk", 1), "", "", "13800000601", "u"))
        // Records every userInfo the binder is told about; the logout below is expected to push
        // null here.
        val told = mutableListOf<UserInfo?>()
        UserManager.bindUserInfo(object : UserManager.UserInfoBinder {
            override fun isBind() = true
            override fun bindUserInfo(userInfo: UserInfo?) { told += userInfo }
        })
        // A 403 records the error, clears the login and tells the binder null. It also starts
        // MainActivity from the application context with needLogin set to true.
        app(2).onNext(Root(emptyList(), "请重新登录", 403))
        idle()
        assertEquals("403" to "请重新登录", errors.last())
        assertFalse(UserManager.isLogin())
        assertNull(told.last())
        val main = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertTrue(main.getBooleanExtra("needLogin", false))
    }
}
