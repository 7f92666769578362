package com.yp.meishi.ui.activity

import android.widget.ImageView
import com.garleria.corelibrary.base.BaseActivity
import com.garleria.corelibrary.status.setTitle as setBarTitle
import com.garleria.corelibrary.utils.glide.GlideUtils
import com.yp.meishi.R
import com.yp.meishi.entity.Buzhou

/**
 * 步骤大图：显示 buZhouList 中第 position 步的图片，点击图片返回
 */
class PictureBrowseActivity : BaseActivity() {

    val buZhouList by lazy { intent.getSerializableExtra("buZhouList") as? ArrayList<*> ?: arrayListOf<Buzhou>() }

    val position by lazy { intent.getIntExtra("position", 0) }

    override fun getResId(): Int = R.layout.activity_picture_browse

    override fun initViews() {
        findViewById<ImageView>(R.id.iv_picture).setOnClickListener { finish() }
    }

    override fun loadData() {
        val buzhou = buZhouList.getOrNull(position) as? Buzhou ?: return
        setBarTitle("第${position + 1}步（共${buZhouList.size}步）")
        GlideUtils.showImageView(this, buzhou.picture, findViewById(R.id.iv_picture))
    }
}
