package com.garleria.corelibrary.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garleria.corelibrary.manager.UserInfo
import com.garleria.corelibrary.manager.UserManager
import com.garleria.corelibrary.status.DefaultActionBar
import com.garleria.corelibrary.status.PageStatusContainerView
import com.garleria.corelibrary.status.StatusContainerProvider
import com.garleria.corelibrary.status.StatusContainerView
import com.trello.rxlifecycle3.components.support.RxFragment

/**
 * Every page: like BaseActivity, its layout sits inside a PageStatusContainerView, whose title
 * bar starts hidden (pages call showActionBar when they want it).
 */
abstract class BaseFragment : RxFragment(), UserManager.UserInfoBinder, StatusContainerProvider {

    override lateinit var statusContainer: StatusContainerView

    var actionBarView: DefaultActionBar? = null

    abstract fun getResId(): Int

    abstract fun initViews()

    abstract fun loadData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val pageContainer = PageStatusContainerView(requireContext())
        pageContainer.owner = this
        statusContainer = pageContainer
        actionBarView = pageContainer.defaultActionBar as DefaultActionBar
        actionBarView!!.getBackView().setOnClickListener { activity?.onBackPressed() }
        pageContainer.defaultStatusView.clickableView.setOnClickListener { loadData() }
        pageContainer.hideActionBar()
        pageContainer.setContentView(inflater.inflate(getResId(), pageContainer.containerView, false))
        pageContainer.showContent()
        return pageContainer
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        UserManager.bindUserInfo(this)
        loadData()
    }

    override fun onDestroyView() {
        UserManager.unBindUserInfo(this)
        super.onDestroyView()
    }

    override fun isBind(): Boolean = false

    override fun bindUserInfo(userInfo: UserInfo?) {}
}
