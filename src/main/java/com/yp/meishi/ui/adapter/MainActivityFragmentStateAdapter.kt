package com.yp.meishi.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.garleria.corelibrary.base.BaseFragment

/**
 * The main tabs' pages (vp_main), one fragment per tab in the list's order.
 */
class MainActivityFragmentStateAdapter(fm: FragmentManager, private val fragments: List<BaseFragment>) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]
}
