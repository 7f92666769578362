package com.yp.meishi.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.TextView
import com.garleria.corelibrary.base.BaseActivity
import com.garleria.corelibrary.ext.showToast
import com.yp.meishi.R
import com.yp.meishi.utils.crop.CropParameterEntity
import com.yp.meishi.widget.CropImageView
import java.io.File
import java.io.FileOutputStream

/**
 * 图片裁剪：shows the picture of the CropParameterEntity passed under the extra "data" in a
 * CropImageView; the action-bar "确定" writes the framed part, outPutX x outPutY px, to a file in
 * the cache and returns its path under the result extra "data" (RESULT_OK). Back returns nothing.
 */
class ImageCropActivity : BaseActivity() {

    private val parameter by lazy {
        intent.getSerializableExtra("data") as? CropParameterEntity
    }

    override fun getResId(): Int = R.layout.activity_image_crop

    override fun initViews() {
        setTitle("裁剪")
        val confirm = (getActionBarView() as View).findViewById<TextView>(R.id.tv_right)
        confirm.text = "确定"
        confirm.visibility = View.VISIBLE
        confirm.setOnClickListener { crop() }
    }

    override fun loadData() {
        val parameter = parameter
        val bitmap = parameter?.getImagePath()?.let { decode(it) }
        if (parameter == null || bitmap == null) {
            showToast("图片加载失败")
            finish()
            return
        }
        findViewById<CropImageView>(R.id.civ_crop).apply {
            focusWidth = parameter.getFocusWidth()
            focusHeight = parameter.getFocusHeight()
            focusStyle = parameter.getStyle()
            setImageBitmap(bitmap)
        }
    }

    /** Reads the picture at most about 2048 px on its longer side. */
    private fun decode(path: String): Bitmap? {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        var sample = 1
        while (maxOf(options.outWidth, options.outHeight) / sample > 2048) sample *= 2
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
    }

    private fun crop() {
        val parameter = parameter ?: return
        val bitmap = findViewById<CropImageView>(R.id.civ_crop)
            .getCropBitmap(parameter.getOutPutX(), parameter.getOutPutY())
        if (bitmap == null) {
            showToast("裁剪失败，请重试")
            return
        }
        // A circle keeps its transparent corners only as PNG.
        val png = parameter.getStyle() == CropImageView.Style.CIRCLE
        val file = File(cacheDir, "crop_${System.currentTimeMillis()}" + if (png) ".png" else ".jpg")
        FileOutputStream(file).use {
            bitmap.compress(if (png) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 90, it)
        }
        setResult(Activity.RESULT_OK, Intent().putExtra("data", file.absolutePath))
        finish()
    }
}
