package com.garleria.corelibrary.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.garleria.corelibrary.manager.UserInfo
import com.garleria.corelibrary.manager.UserManager
import com.garleria.corelibrary.status.DefaultActionBar
import com.garleria.corelibrary.status.PageStatusContainerView
import com.garleria.corelibrary.status.StatusContainerProvider
import com.garleria.corelibrary.status.StatusContainerView
import com.garleria.corelibrary.status.setTitle as setBarTitle
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

/**
 * Every screen: its layout (getResId) sits inside a PageStatusContainerView with the default
 * title bar, so the status extensions act on it. initViews runs once the views exist, then the
 * user binding (where isBind is true), then loadData.
 */
abstract class BaseActivity : RxAppCompatActivity(), UserManager.UserInfoBinder, StatusContainerProvider {

    override lateinit var statusContainer: StatusContainerView

    abstract fun getResId(): Int

    abstract fun initViews()

    abstract fun loadData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = PageStatusContainerView(this)
        container.owner = this
        statusContainer = container
        (container.defaultActionBar as DefaultActionBar).getBackView().setOnClickListener { clickBack(it) }
        container.defaultStatusView.clickableView.setOnClickListener { loadData() }
        container.setContentView(LayoutInflater.from(this).inflate(getResId(), container.containerView, false))
        container.showContent()
        setContentView(container)
        initViews()
        UserManager.bindUserInfo(this)
        loadData()
    }

    override fun onDestroy() {
        UserManager.unBindUserInfo(this)
        super.onDestroy()
    }

    override fun isBind(): Boolean = false

    override fun bindUserInfo(userInfo: UserInfo?) {}

    /**
     * Screens call setTitle for their title bar; the member hides the status extension of the
     * same name, so it is called here under another.
     */
    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        setBarTitle(title?.toString().orEmpty())
    }

    open fun clickBack(view: View) {
        finish()
    }

    fun getActionBarView(): View? = (statusContainer as PageStatusContainerView).defaultActionBar
}
