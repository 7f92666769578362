/*
 * Builds the profile tab. initViews sets up a translucent action bar with a white title, no back
 * arrow and no bottom line, and routes taps on seven views to this fragment's onClick. onClick
 * opens editing, collection, feedback, settings or the published and liked lists, and every target
 * except settings first passes UserManager's login check. showInfo, reached through bindUserInfo,
 * switches the header between a filled profile and a login prompt. loadData is left empty.
 */
package com.yp.meishi.ui.fragment

import android.content.Intent
import android.graphics.Color
import android.view.View

import com.garleria.corelibrary.base.BaseFragment
import com.garleria.corelibrary.manager.UserInfo
import com.garleria.corelibrary.manager.UserManager
import com.garleria.corelibrary.status.setTitle
import com.garleria.corelibrary.status.showActionBar
import com.garleria.corelibrary.status.translateActionBar
import com.garleria.corelibrary.utils.glide.GlideUtils
import com.yp.meishi.R
import com.yp.meishi.manager.ActivityJumpManager
import com.yp.meishi.ui.activity.CollectActivity
import com.yp.meishi.ui.activity.EditUserInfoActivity
import com.yp.meishi.ui.activity.SettingActivity
import com.yp.meishi.ui.activity.SuggestActivity

import kotlinx.android.synthetic.main.fragment_mine_temp.*

class MineFragment : BaseFragment(), View.OnClickListener {

    companion object {
        fun newInstance(): MineFragment {
            return MineFragment()
        }
    }

    override fun getResId(): Int {
        return R.layout.fragment_mine_temp
    }

    override fun isBind() = true


    override fun initViews() {
        showActionBar()
        translateActionBar(true)
        setTitle("我的")
        // The !! asserts that actionBarView exists by this point; if it is null, this line throws.
        actionBarView!!.getTitle().setTextColor(Color.WHITE)
        actionBarView!!.getBackView().visibility = View.GONE
        actionBarView!!.hideBottomLine()
        //添加事件
        tv_collect.setOnClickListener(this)
        tv_suggest.setOnClickListener(this)
        tv_setting.setOnClickListener(this)
        tv_nick.setOnClickListener(this)
        iv_head.setOnClickListener(this)
        ll_fabu.setOnClickListener(this)
        ll_like.setOnClickListener(this)
    }

    override fun loadData() {

    }

    // This only forwards to showInfo, so the null and login handling happen there.
    override fun bindUserInfo(userInfo: UserInfo?) {
        showInfo(userInfo)
    }

    override fun onClick(v: View?) {
        when (v) {
            // The when compares v against the synthetic view references, so tapping either the
            // nickname or the avatar opens the editor.
            tv_nick, iv_head -> {
                //编辑信息
                if (UserManager.isLoginIfNotJumpToLoginActivity(context!!))
                    startActivity(Intent(context, EditUserInfoActivity::class.java))
            }
            tv_collect -> {
                //收藏列表
                if (UserManager.isLoginIfNotJumpToLoginActivity(context!!))
                    startActivity(Intent(context, CollectActivity::class.java))
            }
            tv_suggest -> {
                //意见反馈
                if (UserManager.isLoginIfNotJumpToLoginActivity(context!!))
                    startActivity(Intent(context, SuggestActivity::class.java))
            }
            tv_setting -> {
                //设置
                startActivity(Intent(context, SettingActivity::class.java))
            }
            ll_fabu -> {
                //我发布的
                if (UserManager.isLoginIfNotJumpToLoginActivity(context!!))
                    // The published and liked lists share startCollectActivity and differ only in
                    // the number passed (2 here, 3 below) and the title.
                    ActivityJumpManager.startCollectActivity(context!!, 2, "我发布的")
            }
            ll_like -> {
                //我喜欢的
                if (UserManager.isLoginIfNotJumpToLoginActivity(context!!))
                    ActivityJumpManager.startCollectActivity(context!!, 3, "我喜欢的")
            }
        }
    }

    private fun showInfo(userInfo: UserInfo?) {
        // Both conditions must hold, so a logged-in user with a null userInfo still sees the login
        // prompt.
        if (UserManager.isLogin() && userInfo != null) {
            GlideUtils.showImageViewToCircle(context, R.drawable.icon_head_default, userInfo.headimgurl, iv_head)
            tv_nick.text = userInfo.nickname
            tv_desc.text = userInfo.description
            // The counts are converted with toString because setting a raw Int would be read as a
            // resource id.
            tv_public.text = userInfo.published.toString()
            tv_like.text = userInfo.favourite.toString()
            tv_desc.visibility = View.VISIBLE
            roundView.visibility = View.VISIBLE
            ll_works_nums.visibility = View.VISIBLE
            space_area.visibility = View.GONE
        } else {
            // The avatar is reset explicitly, so a previously loaded profile image does not remain
            // after logout.
            iv_head.setImageResource(R.drawable.icon_head_default)
            tv_nick.text = "登录/注册"
            // INVISIBLE keeps the description's space in the layout, while the other views are
            // removed with GONE.
            tv_desc.visibility = View.INVISIBLE
            roundView.visibility = View.GONE
            ll_works_nums.visibility = View.GONE
            space_area.visibility = View.VISIBLE
        }
    }
}
