/*
 * Opens the Matisse gallery picker for images or videos, but only after camera and storage
 * permissions are granted. openAlbumForResult asks for the permissions and, on a grant, calls
 * chooseImage. chooseImage configures Matisse and starts it with the caller's request code, so the
 * chosen items come back to that activity's result callback under that code.
 */
package com.yp.meishi.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import androidx.appcompat.app.AppCompatActivity
import com.garleria.corelibrary.utils.ToastUtils
import com.garleria.corelibrary.utils.dip2px
import com.tbruyelle.rxpermissions2.RxPermissions
import com.yp.meishi.widget.MyGlideEngine
import com.yp.meishi.widget.SimpleObserver
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

open class OpenAlbumUtils {
    /**
     * 调用相册 1图片2视频
     * [mType] 选择类型默认为图片
     * [selectNum] 选择数量
     * [requestCode] 请求码，区分返回时是否一样
     */
    @SuppressLint("CheckResult")
    fun openAlbumForResult(mActivity: AppCompatActivity, mType: Int = 1, requestCode: Int, selectNum: Int = 1) {
        // RxPermissions emits one combined Boolean, which is true only when all three permissions
        // are granted.
        RxPermissions(mActivity).request(
                Manifest.permission.CAMERA
                , Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(object : SimpleObserver<Boolean>() {
            override fun onNext(granted: Boolean) {
                // If any one permission is refused, the toast is shown and the picker never opens.
                if (!granted) {
                    ToastUtils.show("获取相机权限失败")
                } else {
                    chooseImage(mActivity, mType, requestCode, selectNum)
                }
            }
        })
    }

    /**
     * 选择图片 1图片2视频
     */
    private fun chooseImage(mActivity: AppCompatActivity, type: Int, requestCode: Int, selectNum: Int = 1) {
        // Any type other than 1 selects videos, and the capture entry is offered only for images.
        // The duration filter is added in both cases, but it only checks MP4 items, here against
        // 10 × 60 × 1000 = 600,000.
        Matisse.from(mActivity)
                .choose(if (type == 1) MimeType.ofImage() else MimeType.ofVideo(), false) // 选择 mime 的类型
                .addFilter(VideoSizeFilter(10 * 60 * 1000)) // 最大600秒
                .capture(type == 1) // 如果是图片，提供拍照入口
                .captureStrategy(CaptureStrategy(true, mActivity.applicationInfo.processName + ".fileprovider"))
                .showSingleMediaType(true)//只显示一种媒体类型
                .countable(true)
                .maxSelectable(selectNum)
                .gridExpectedSize(dip2px(mActivity, 150f))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(MyGlideEngine())
                .forResult(requestCode)//请求码
    }

}
