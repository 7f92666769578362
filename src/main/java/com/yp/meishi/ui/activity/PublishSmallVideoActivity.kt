/*
 * Lets the user pick one local video, upload a cover bitmap decoded from it and then the video
 * itself to object storage, and post the result with a title and category. The storage client is
 * built from temporary STS credentials fetched at load time. The upload steps always run in this
 * order: pick the file, upload the cover, and only after the cover succeeds, upload the video.
 * Each step and each form field writes into putCookParameter, and changeBtnStatus re-evaluates
 * that map after every change to decide whether publishing is allowed.
 */
package com.yp.meishi.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.garleria.corelibrary.base.BaseActivity
import com.garleria.corelibrary.http.HttpTransformer
import com.garleria.corelibrary.http.RetrofitManager
import com.garleria.corelibrary.status.hideActionBar
import com.garleria.corelibrary.utils.LogUtils
import com.garleria.corelibrary.utils.ToastUtils
import com.garleria.corelibrary.utils.glide.GlideUtils
import com.trello.rxlifecycle3.android.ActivityEvent
import com.yp.meishi.R
import com.yp.meishi.entity.AllCategoryEntity
import com.yp.meishi.entity.OssSTSEntity
import com.yp.meishi.entity.Root
import com.yp.meishi.http.HttpObserver
import com.yp.meishi.http.HttpService
import com.yp.meishi.manager.video.CacheConstantsDataUtils
import com.yp.meishi.utils.CommonUtils
import com.yp.meishi.utils.OpenAlbumUtils
import com.yp.meishi.utils.osshelp.AliyunOssService
import com.zhihu.matisse.Matisse
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_publish_small_video.*

class PublishSmallVideoActivity : BaseActivity(), View.OnClickListener {
    // Request code passed to the album picker; onActivityResult ignores results with any other
    // code.
    val CHOOSE_VIDEO = 0x01

    // Null until the first successful credential fetch. After that it is created once and reused,
    // and later fetches only replace its credentials. Both upload methods refuse to start while it
    // is null.
    @Volatile var mAliyunOssService: AliyunOssService? = null
    // Expiry from the credential response, compared against System.currentTimeMillis(), so it is
    // treated as epoch milliseconds. Its starting value of 0 makes every upload check fail until
    // the first fetch succeeds.
    @Volatile private var STSAuthorizationTime: Long = 0
    // Body of the publish request, with keys title, category, picture and video. Which keys are
    // present gates the publish button. Picking or uploading again overwrites the earlier value.
    private var putCookParameter = mutableMapOf<String, String>()
    var builder: AlertDialog.Builder? = null

    override fun getResId(): Int = R.layout.activity_publish_small_video

    // The title watcher stores the trimmed text on every edit, so a title of only spaces is stored
    // as empty and keeps publishing disabled.
    override fun initViews() {
        hideActionBar()
        tv_actionbar_title.text = "发布小视频"
        iv_back.setOnClickListener(this)
        rtv_publish.setOnClickListener(this)
        cl_recipe_category.setOnClickListener(this)
        riv_small_video.setOnClickListener(this)
        et_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                putCookParameter["title"] = s.toString().trim()
                changeBtnStatus()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    // Credentials are requested as soon as the screen loads so that the storage client usually
    // exists by the time the user has picked a video.
    override fun loadData() {
        getSTSAuthentication()

    }

    // Returns silently when there is no cached category list. The items array is filled in list
    // order, so the clicked index maps straight back to list[index].
    private fun showList() {
        if (CacheConstantsDataUtils.allCategory == null)
            return
        val allCategory: AllCategoryEntity = CacheConstantsDataUtils.allCategory!!
        val list = allCategory.category
        val items = arrayOfNulls<String>(list.size)

        list.forEachIndexed { index, category ->
            items[index] = category.name
        }
        builder = AlertDialog.Builder(this)
            .setTitle("添加食材")
            .setItems(items) { di, index ->
                tv_recipe_category_type.text = list[index].name
                // The category id is stored as a string because the request map holds only
                // strings.
                putCookParameter["category"] = list[index].id.toString()
                changeBtnStatus()
                di.dismiss()
            }

        builder!!.create().show()
    }

    override fun onClick(v: View?) {
        when (v) {
            iv_back -> onBackPressed()
            rtv_publish -> checkSubmitParameter()
            cl_recipe_category -> showList()
            // The picker result comes back through onActivityResult with CHOOSE_VIDEO as its
            // request code.
            riv_small_video -> OpenAlbumUtils().openAlbumForResult(this, 2, CHOOSE_VIDEO)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null intent, such as when the picker is closed without a choice, changes nothing. Only
        // the first selected path is used.
        if (requestCode == CHOOSE_VIDEO) {
            if (data == null)
                return
            val mSelected = Matisse.obtainPathResult(data)
            if (mSelected == null || mSelected.isEmpty()) {
                ToastUtils.show("选择错误，请重新选择")
            } else {
                tv_cover_description.visibility = View.GONE
                val localPath = mSelected[0]
                GlideUtils.showImageView(this, localPath, riv_small_video)
                // Starts the chain: the cover upload, and on its success the video upload.
                updateVideoCover(localPath)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels uploads still in flight so their callbacks do not touch views after the activity
        // is destroyed.
        mAliyunOssService?.setCancel()
    }


    // Glide decodes the local file into a Bitmap. Its bytes go to the img/ subdirectory with
    // upload type 1, and a successful upload triggers updateVideo with the same local path.
    private fun updateVideoCover(localPath: String) {
        Glide.with(this)
            .asBitmap()
            .load(localPath)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {}

                override fun onLoadStarted(placeholder: Drawable?) {}

                override fun onLoadFailed(errorDrawable: Drawable?) {}
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // With no client or expired credentials, nothing is uploaded. A refresh is
                    // started and the user is asked to retry, which means picking the video again.
                    if (mAliyunOssService == null || STSAuthorizationTime < System.currentTimeMillis()) {
                        getSTSAuthentication()
                        ToastUtils.show("文件上传授权出错，请重试~！")
                        return
                    } else {
                        mAliyunOssService?.setSubdirectory("img/")
                        mAliyunOssService?.setUploadType(AliyunOssService.UPLOAD_TYPE_PHOTO)
                        // The subdirectory and upload type are set on the shared client just
                        // before the call. updateVideo changes them only after this upload
                        // succeeds, so the two uploads never overlap.
                        mAliyunOssService?.asyncPutObject(CommonUtils.getBitmapByte(resource)!!, object : AliyunOssService.UploadListener {
                            override fun onSuccess(fileUrl: String?, fileName: String?, uploadType: Int, position: Int) {
                                LogUtils.e("------上传成功-------$fileUrl")
                                LogUtils.e("------uploadType-------$uploadType")
                                // The video upload is started from the upload callback, before the
                                // UI work below is posted to the main thread.
                                updateVideo(localPath, fileUrl!!)
                                runOnUiThread {
                                    view_img_bg.visibility = View.GONE
                                    pb_img_bar.visibility = View.GONE
                                    tv_cover_description.visibility = View.GONE
                                    var picPath = fileUrl
                                    try {
                                        val index = fileUrl.indexOf("img", 0, false)
                                        picPath = fileUrl.substring(index, fileUrl.length)
                                    } catch (ignored: Exception) {
                                    }
                                    // A new cover belongs to the video now uploading: an
                                    // earlier video's key no longer goes with it.
                                    putCookParameter.remove("video")
                                    putCookParameter["picture"] = picPath!!
                                    changeBtnStatus()
                                }
                            }

                            override fun onProgress(request: PutObjectRequest?, currentSize: Long, totalSize: Long, position: Int) {
                                runOnUiThread {
                                    // Whole-number percentage. For example, 512 of 2048 bytes
                                    // gives 0.25 × 100 = 25.
                                    val progress = (currentSize.toFloat() / totalSize.toFloat() * 100).toInt()
                                    LogUtils.e("----视频--progress-----$progress")
                                    view_img_bg.visibility = View.VISIBLE
                                    pb_img_bar.visibility = View.VISIBLE
                                    tv_cover_description.visibility = View.VISIBLE
                                    tv_cover_description.setCompoundDrawables(null, null, null, null)
                                    tv_cover_description.setTextColor(resources.getColor(R.color.white))
                                    tv_cover_description.text = "上传视频封面中 \n$progress%"
                                    pb_img_bar.progress = progress

                                    // The overlay is hidden as soon as progress reaches 100, even
                                    // before onSuccess arrives.
                                    if (progress == 100) {
                                        view_img_bg.visibility = View.GONE
                                        pb_img_bar.visibility = View.GONE
                                        tv_cover_description.visibility = View.GONE
                                    }
                                }
                            }

                            // On failure, picture is never set, so the publish button stays
                            // disabled and the video upload is never started.
                            override fun onFailure(fileUrl: String?, uploadType: Int, position: Int) {
                                ToastUtils.show("文件上传失败，请重试~！")
                                runOnUiThread {
                                    view_img_bg.visibility = View.GONE
                                    pb_img_bar.visibility = View.GONE
                                    tv_cover_description.visibility = View.GONE
                                }
                            }
                        }, 0)
                    }
                }
            }
            )

    }

    // Uses the same credential guard as the cover upload, then uploads the file from its local
    // path with upload type 2 into video/. Its success records the video key that changeBtnStatus
    // requires.
    internal fun updateVideo(localPath: String, imgUrl: String) {
        if (mAliyunOssService == null || STSAuthorizationTime < System.currentTimeMillis()) {
            getSTSAuthentication()
            ToastUtils.show("文件上传授权出错，请重试~！")
            return
        } else {
            mAliyunOssService?.setUploadType(AliyunOssService.UPLOAD_TYPE_VIDEO)
            mAliyunOssService?.setSubdirectory("video/")
            mAliyunOssService?.asyncPutObject(localPath, object : AliyunOssService.UploadListener {
                override fun onSuccess(fileUrl: String?, fileName: String?, uploadType: Int, position: Int) {
                    LogUtils.e("------上传成功-------$fileUrl")
                    LogUtils.e("------uploadType-------$uploadType")
                    runOnUiThread {
                        view_img_bg.visibility = View.GONE
                        pb_img_bar.visibility = View.GONE
                        tv_cover_description.visibility = View.GONE
                        var videoPath = fileUrl
                        try {
                            val index = fileUrl!!.indexOf("video", 0, false)
                            videoPath = fileUrl.substring(index, fileUrl.length)
                        } catch (ignored: Exception) {
                        }
                        putCookParameter["video"] = videoPath!!
                        Log.e("publisher", "videoPath:" + videoPath)
                        changeBtnStatus()
                    }
                }

                override fun onProgress(request: PutObjectRequest?, currentSize: Long, totalSize: Long, position: Int) {
                    runOnUiThread {
                        val progress = (currentSize.toFloat() / totalSize.toFloat() * 100).toInt()
                        LogUtils.e("----视频--progress-----$progress")
                        view_img_bg.visibility = View.VISIBLE
                        pb_img_bar.visibility = View.VISIBLE
                        tv_cover_description.visibility = View.VISIBLE
                        tv_cover_description.setCompoundDrawables(null, null, null, null)
                        tv_cover_description.setTextColor(resources.getColor(R.color.white))
                        tv_cover_description.text = "上传视频中 \n$progress%"
                        pb_img_bar.progress = progress

                        if (progress == 100) {
                            view_img_bg.visibility = View.GONE
                            pb_img_bar.visibility = View.GONE
                            tv_cover_description.visibility = View.GONE
                        }
                    }
                }

                override fun onFailure(fileUrl: String?, uploadType: Int, position: Int) {
                    ToastUtils.show("文件上传失败，请重试~！")
                    runOnUiThread {
                        view_img_bg.visibility = View.GONE
                        pb_img_bar.visibility = View.GONE
                        tv_cover_description.visibility = View.GONE
                    }
                }
            }, 0)
        }
    }

    // The request is bound to the activity's destroy event and subscribed on the io scheduler. The
    // first success builds the client with the response's bucket, endpoint and two domains. Later
    // successes only swap credentials, so those other settings stay as first received.
    internal fun getSTSAuthentication() {
        RetrofitManager.getInstance().create(HttpService::class.java).getUploadKey()
            .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribe(object : HttpObserver<OssSTSEntity, Any>() {
                override fun onSuccess(data: OssSTSEntity) {

                    // Updated before the client is built or refreshed, so later upload checks see
                    // the new expiry.
                    STSAuthorizationTime = data.getExpirationToLong()
                    val ossCredentialProvider = OSSStsTokenCredentialProvider(
                        data.AccessKeyId!!,
                        data.AccessKeySecret!!,
                        data.SecurityToken!!
                    )

                    if (mAliyunOssService == null) {
                        mAliyunOssService = AliyunOssService("video/", data.BucketName!!, data.Endpoint!!, AliyunOssService.UPLOAD_TYPE_VIDEO, mutableListOf(data.ImgDomain!!, data.VideoDomain!!), ossCredentialProvider)
                    } else {
                        mAliyunOssService?.updateCredentialProvider(ossCredentialProvider)
                    }
                }

            })
    }

    // Publishing is enabled only when video, picture and category are all present and the title is
    // non-empty. Comparing isEmpty() with "!= false" treats a missing title (null) the same as an
    // empty one.
    internal fun changeBtnStatus() {
        if ((putCookParameter.containsKey("video") &&
                        putCookParameter.containsKey("picture") && putCookParameter.containsKey("category"))) {
            if (putCookParameter["title"]?.isEmpty() != false) {
                rtv_publish.getDelegate().backgroundColor = resources.getColor(R.color.tColor_ccc)
                rtv_publish.isEnabled = false
                rtv_publish.isClickable = false
            } else {
                rtv_publish.getDelegate().backgroundColor = resources.getColor(R.color.tColor_FF3C3C)
                rtv_publish.isEnabled = true
                rtv_publish.isClickable = true
            }
        } else {
            rtv_publish.getDelegate().backgroundColor = resources.getColor(R.color.tColor_ccc)
            rtv_publish.isEnabled = false
            rtv_publish.isClickable = false
        }
    }

    // Sends the whole map as it stands. onNext shows the server's message for every response after
    // the base handling runs, and onSuccess closes the screen.
    private fun checkSubmitParameter() {
        RetrofitManager.getInstance().create(HttpService::class.java).putVideo(putCookParameter)
            .compose(HttpTransformer<Root<Any>>(this))
            .subscribe(object : HttpObserver<Any, Any>(this) {
                override fun onSuccess(data: Any) {
                    finish()
                }

                override fun onNext(t: Root<Any>) {
                    super.onNext(t)
                    ToastUtils.show(t.msg)

                }

            })
    }


}
