/*
 * A RelativeLayout that inflates layout_actionbar into itself in each constructor and gives access
 * to its title text, back icon and bottom line by view id.
 */
package com.garleria.corelibrary.status

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.garleria.corelibrary.R

class DefaultActionBar : RelativeLayout {
    constructor(context: Context?) : super(context) {
        // Attaching to this as root makes the inflated views children, which the find methods rely
        // on.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_actionbar, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_actionbar, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_actionbar, this, true)
    }

    fun getTitle(): TextView {
        return findViewById(R.id.tv_actionbar_title)
    }

    fun getBackView(): ImageView {
        // Looked up as AppCompatImageView but returned as its ImageView supertype.
        return findViewById<AppCompatImageView>(R.id.iv_back)
    }

    fun hideBottomLine(){
        // GONE also drops the space the line took.
        findViewById<View>(R.id.action_bar_bottom_line).visibility = View.GONE
    }

}
