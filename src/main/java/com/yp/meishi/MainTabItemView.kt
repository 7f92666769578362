/*
 * A tab item that inflates an icon-and-text layout and fills it from three custom XML attributes.
 * setSrc and setColor change them later, and setSelected passes the selection to both children so
 * their state-based drawables and colors switch. MainActivity highlights tabs through that
 * selection.
 */
package com.yp.meishi

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import kotlinx.android.synthetic.main.layout_main_tab.view.*

class MainTabItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /** 资源路径 */
    private var src = 0

    /** 字体颜色 */
    private var textColor: ColorStateList? = null

    /** 标题 */
    private var text: String? = null

    // If mainTabIcon is missing, tab_btn_home is used. A missing text or color leaves the field
    // null. The attributes are read before inflation because the inflated views are filled from
    // them.
    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MainTabItemView)
        typedArray?.also {
            src = typedArray.getResourceId(R.styleable.MainTabItemView_mainTabIcon, R.drawable.tab_btn_home)
            textColor = typedArray.getColorStateList(R.styleable.MainTabItemView_mainTabTextColor)
            text = typedArray.getString(R.styleable.MainTabItemView_mainTabText)
            typedArray.recycle()
        }

        LayoutInflater.from(context).inflate(R.layout.layout_main_tab, this, true).also {
            iv_icon.setImageResource(src)
            tv_text.text = text
            tv_text.setTextColor(textColor)
        }
    }

    fun setSrc(src: Int) {
        this.src = src
        iv_icon.setImageResource(src)
    }

    fun setColor(res: Int) {
        textColor = ContextCompat.getColorStateList(context, res)
        tv_text.setTextColor(textColor)
    }

    // The selection is pushed to the icon and text explicitly, so their selectors follow this
    // view's state.
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        iv_icon.isSelected = selected
        tv_text.isSelected = selected
    }
}
