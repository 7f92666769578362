package com.yp.meishi.utils.crop

import com.yp.meishi.widget.CropImageView
import java.io.Serializable

/**
 * 裁剪参数：the picture to crop, the size (px) of the focus frame shown over it, its shape, and the
 * size (px) of the cropped picture. Passed to ImageCropActivity under the Intent extra "data".
 */
class CropParameterEntity : Serializable {
    private var focusWidth = 0
    private var focusHeight = 0
    private var outPutX = 0
    private var outPutY = 0
    private var style = CropImageView.Style.RECTANGLE
    private var imagePath: String? = null

    fun setFocusWidth(width: Int) { focusWidth = width }
    fun getFocusWidth() = focusWidth
    fun setFocusHeight(height: Int) { focusHeight = height }
    fun getFocusHeight() = focusHeight
    fun setOutPutX(x: Int) { outPutX = x }
    fun getOutPutX() = outPutX
    fun setOutPutY(y: Int) { outPutY = y }
    fun getOutPutY() = outPutY
    fun setStyle(style: CropImageView.Style) { this.style = style }
    fun getStyle() = style
    fun setImagePath(path: String) { imagePath = path }
    fun getImagePath() = imagePath
}
