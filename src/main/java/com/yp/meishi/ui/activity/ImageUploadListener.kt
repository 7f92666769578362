/*
 * Applies OSS upload callbacks for one local image to a PassRecipesActivity, always moving to the
 * UI thread first. The position argument picks the target: -2 does nothing, -1 is the cover image,
 * and any other value indexes a row of passRecipesAdapter. For the cover, the overlay views show
 * progress, and a successful upload stores the trimmed path in putCookParameter under "picture".
 * For step rows, progress marks the uploading row, while success and failure put updateStatus back
 * to 0 on every row before refreshing the adapter.
 */
package com.yp.meishi.ui.activity

import android.util.Log
import android.view.View
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.garleria.corelibrary.utils.LogUtils
import com.garleria.corelibrary.utils.ToastUtils
import com.yp.meishi.R
import com.yp.meishi.entity.CookingStepsEntity
import com.yp.meishi.utils.osshelp.AliyunOssService

/**
 * localPath is read only when building the partial-update payload for a step row during progress.
 */
class ImageUploadListener(private val mActivity: PassRecipesActivity,
                                   private val localPath: String) : AliyunOssService.UploadListener {

    override fun onSuccess(fileUrl: String?, fileName: String?, uploadType: Int, position: Int) {
        LogUtils.e("------上传成功-------" + fileUrl)
        LogUtils.e("------uploadType-------" + uploadType)
        // Every branch touches views or the adapter, so the work is posted through runOnUiThread
        // instead of being done on the callback's own thread.
        mActivity.runOnUiThread(Runnable {
            // -2: ignored, -1: cover image, otherwise: index of a cooking step
            when (position) {
                -2 -> {
                }
                -1 -> {
                    mActivity.mViewImgBg!!.visibility = View.GONE
                    mActivity.mPbImgBar!!.visibility = View.GONE
                    mActivity.mTvCoverDescription!!.visibility = View.GONE

                    // For a URL ending in "/img/a.jpg" this keeps "img/a.jpg"; if "img" is absent,
                    // indexOf gives -1, substring throws, and the full URL is used instead.
                    val picturePath = try {
                        fileUrl!!.substring(fileUrl.indexOf("img"))
                    } catch (e: Exception) {
                        fileUrl!!
                    }

                    mActivity.putCookParameter.put("picture",picturePath)
                    Log.e("garleria", "picture:" + picturePath)
                }
                else -> {
                    // Unlike the cover, a step row keeps the full URL, not a trimmed path.
                    mActivity.passRecipesAdapter!!.data[position].img=fileUrl
                    mActivity.passRecipesAdapter!!.notifyItemChanged(position)
                    val data = mActivity.passRecipesAdapter!!.data
                    // map is used only for its side effect: every row's updateStatus is cleared,
                    // not just the uploaded one.
                    data.map {
                        it.updateStatus = 0
                    }
                    mActivity.passRecipesAdapter!!.notifyDataSetChanged()
                }
            }

        })
    }

    override fun onFailure(fileUrl: String?, uploadType: Int, position: Int) {
        ToastUtils.show("文件上传失败，请重试~！")
        mActivity.runOnUiThread(Runnable {
            when (position) {
                -2 -> {
                }

                -1 -> {
                    mActivity.mViewImgBg!!.visibility = View.GONE
                    mActivity.mPbImgBar!!.visibility = View.GONE
                    mActivity.mTvCoverDescription!!.visibility = View.GONE
                }

                else -> {
                    // On failure the row's img is left as it was; only the upload state of all
                    // rows is cleared.
                    val data = mActivity.passRecipesAdapter!!.data
                    data.map {
                        it.updateStatus = 0
                    }
                    mActivity.passRecipesAdapter!!.notifyDataSetChanged()

                }
            }
        })
    }

    override fun onProgress(request: PutObjectRequest?, currentSize: Long, totalSize: Long, position: Int) {
        mActivity.runOnUiThread(Runnable {
            // Float division keeps the fraction before truncating: 512 of 2048 bytes gives 25,
            // whereas integer division would give 0 until the upload completes.
            val progress = (currentSize.toFloat() / totalSize * 100).toInt()
            LogUtils.e("------progress-----" + progress)
            when (position) {
                -2 -> {

                }
                -1 -> {
                    mActivity.mViewImgBg!!.visibility = View.VISIBLE
                    mActivity.mPbImgBar!!.visibility = View.VISIBLE
                    mActivity.mTvCoverDescription!!.visibility = View.VISIBLE
                    mActivity.mTvCoverDescription!!.setCompoundDrawables(null, null, null, null)
                    mActivity.mTvCoverDescription!!.setTextColor(mActivity.resources.getColor(R.color.white))
                    mActivity.mTvCoverDescription!!.text = "上传封面中 \n$progress%"
                    mActivity.mPbImgBar!!.progress = progress
                    // At 100 the overlay shown just above is hidden again, so a finished cover
                    // upload leaves no overlay even before onSuccess runs.
                    if (progress == 100) {
                        mActivity.mViewImgBg!!.visibility = View.GONE
                        mActivity.mPbImgBar!!.visibility = View.GONE
                        mActivity.mTvCoverDescription!!.visibility = View.GONE
                    }
                    mActivity.passRecipesAdapter!!.notifyDataSetChanged()
                }
                else -> {

                    // At 100 every row is set to idle with full progress; below 100 only the row
                    // at position is changed.
                    if (progress == 100) {
                        val data = mActivity.passRecipesAdapter!!.data
                        data.map {
                            it.updateStatus = 0
                            it.updateProgress = 100
                        }
                    }
                    else{
                        // The row's data keeps the upload state, so the rebinds below draw it.
                        mActivity.passRecipesAdapter!!.data[position].updateStatus = 1
                        mActivity.passRecipesAdapter!!.data[position].updateProgress = progress
                        // The payload is a CookingStepsEntity built from localPath, status 1 and
                        // the current progress, for a partial rebind; the plain notify that
                        // follows rebinds the whole row as well.
                        mActivity.passRecipesAdapter!!.notifyItemChanged(position, CookingStepsEntity(localPath, "",false, 1, progress))
                        mActivity.passRecipesAdapter!!.notifyItemChanged(position)
                    }
                    mActivity.passRecipesAdapter!!.notifyDataSetChanged()
                }
            }
        })
    }

}
