/*
 * Edits the signed-in user's avatar, nickname, description and birthday, and saves them to the
 * server. The avatar goes through three steps: the album is opened, the picked image is sent to
 * ImageCropActivity, and the cropped file is uploaded through UpdateImgUtils. The upload callback
 * stores the resulting string in headPortraitStr. Tapping the action-bar save text reads the form
 * and sends it along with that string. On success, the shared user info is refreshed.
 */
package com.yp.meishi.ui.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.garleria.corelibrary.base.BaseActivity
import com.garleria.corelibrary.ext.showToast
import com.garleria.corelibrary.http.HttpTransformer
import com.garleria.corelibrary.http.RetrofitManager
import com.garleria.corelibrary.manager.UserInfo
import com.garleria.corelibrary.manager.UserManager
import com.garleria.corelibrary.utils.LogUtils
import com.garleria.corelibrary.utils.ToastUtils
import com.garleria.corelibrary.utils.glide.GlideUtils
import com.yp.meishi.R
import com.yp.meishi.http.HttpObserver
import com.yp.meishi.http.HttpService
import com.yp.meishi.utils.OpenAlbumUtils
import com.yp.meishi.utils.PickerDialogUtils
import com.yp.meishi.utils.crop.CropParameterEntity
import com.yp.meishi.utils.osshelp.AliyunOssService
import com.yp.meishi.utils.osshelp.UpdateImgUtils
import com.yp.meishi.widget.CropImageView
import com.yp.meishi.widget.roundimageview.RoundedImageView
import com.zhihu.matisse.Matisse

/**
 * 配置用户信息
 */
class EditUserInfoActivity : BaseActivity() ,View.OnClickListener
{

    // Set only by the upload callback in onActivityResult and sent unchanged by uploadUserInfo. It
    // stays null until an avatar upload has completed.
    var headPortraitStr: String? = null
    /**
     * 阿里云存储
     */
    var mAliyunOssService: AliyunOssService? = null
    //打开相册
    val CHOOSE_COVER: Int = 3
    val CROP_COVER: Int = 5


    override fun getResId(): Int = R.layout.activity_edit_user_info
    override fun isBind(): Boolean = true

    // The right-hand action-bar text is turned into a visible save button. It shares this activity
    // as click listener with the birthday row and the avatar, and onClick tells them apart.
    override fun initViews() {
        setTitle("设置")
        (getActionBarView() as View).findViewById<TextView>(R.id.tv_right).text = "保存"
        (getActionBarView() as View).findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE

        findViewById<LinearLayout>(R.id.ll_birthday).setOnClickListener(this)
        findViewById<RoundedImageView>(R.id.iv_avatar).setOnClickListener(this)
        (getActionBarView() as View).findViewById<TextView>(R.id.tv_right).setOnClickListener(this)

    }

    // When userInfo is null, every field receives null rather than being skipped.
    override fun bindUserInfo(userInfo: UserInfo?) {

        GlideUtils.showImageViewToCircle(
            this,
            R.drawable.icon_head_default,
            userInfo?.headimgurl,
            findViewById(R.id.iv_avatar)
        )
        findViewById<EditText>(R.id.et_name).setText(userInfo?.nickname)
        findViewById<EditText>(R.id.et_desc).setText(userInfo?.description)
        findViewById<TextView>(R.id.tv_birthday).setText(userInfo?.birthday)
    }


    private var STSAuthorizationTime = 0L
    override fun loadData() {
        // STS authentication is requested as soon as data loads, before any avatar upload can
        // start from onActivityResult.
        UpdateImgUtils.getSTSAuthentication()
    }

    override fun onClick(v: View?) {
        // Each branch looks its view up again and compares it with v, and the first matching
        // branch runs.
        when (v) {
            findViewById<LinearLayout>(R.id.ll_birthday) -> PickerDialogUtils.onYearMonthDayPicker(
                this, findViewById(
                    R.id.tv_birthday
                ),
            )

            findViewById<RoundedImageView>(R.id.iv_avatar) -> {
                // The chosen image comes back to onActivityResult under CHOOSE_COVER.
                OpenAlbumUtils().openAlbumForResult(
                    this,
                    1,
                    CHOOSE_COVER
                )
            }

            (getActionBarView() as View).findViewById<TextView>(R.id.tv_right) -> {
                uploadUserInfo()
            }
        }

    }

    // Nickname and description must be non-empty, but whitespace-only text passes. Birthday is
    // sent without any check. If no avatar upload has finished, headPortraitStr goes out as null.
    fun uploadUserInfo() {

        val nickname = findViewById<EditText>(R.id.et_name).text.toString()
        if (nickname.isEmpty()) {
            showToast("昵称不能为空")
            return
        }
        val desc = findViewById<EditText>(R.id.et_desc).text.toString()
        if (desc.isEmpty()) {
            showToast("简介不能为空")
            return
        }
        val birthday = findViewById<TextView>(R.id.tv_birthday).text.toString()

        RetrofitManager.getInstance().create(HttpService::class.java)
            .setUserInfo(
                headPortraitStr,
                nickname,
                birthday,
                "3",
                desc
            )
            .compose(HttpTransformer(this))
            .subscribe(object : HttpObserver<String, String>(this) {
                override fun onSuccess(data: String) {
                    showToast("保存成功")
                    // The cached user info is refreshed only after the server reports success.
                    UserManager.refreshUserInfo()
                }
            })
    }

    // resultCode is never checked. A result is handled whenever its request code matches and data
    // is non-null.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == CHOOSE_COVER) {
            if (data == null) {
                return
            }
            val paths: List<String>? = Matisse.obtainPathResult(data)
            // Only the first picked path is used. An empty or null list shows a retry toast
            // instead.
            if (paths != null && paths.isNotEmpty()) {
                // 裁剪参数
                val cropParameterEntity = CropParameterEntity().apply {
                    // The crop focus area is 800x800 with a circular style, and the output is
                    // 300x300.
                    setFocusWidth(800)
                    setFocusHeight(800)
                    setOutPutX(300)
                    setOutPutY(300)
                    setStyle(CropImageView.Style.CIRCLE)
                    setImagePath(paths[0])
                }
                // 跳转到裁剪页面
                val intent = Intent(this, ImageCropActivity::class.java)
                // The crop parameters travel under the "data" key. The cropped path is read back
                // under the same key as a String.
                intent.putExtra("data", cropParameterEntity)
                startActivityForResult(intent, CROP_COVER)
            } else {
                ToastUtils.show("图片选择错误，请重新选择")
            }
        } else if (requestCode == CROP_COVER) {
            if (data == null) {
                return
            }
            val imgPath = data.getStringExtra("data")
            if (imgPath != null) {
                LogUtils.e("裁剪后的图片：$imgPath")
                // The local cropped file is previewed immediately, before the upload has returned.
                GlideUtils.showImageView(
                    this,
                    imgPath,
                    findViewById(R.id.iv_avatar)
                )

                // The upload runs asynchronously. If save is tapped before this callback fires,
                // the previous headPortraitStr is sent.
                UpdateImgUtils.updateImg(this, imgPath, -1, "userinfo", {
                    headPortraitStr = it

                    LogUtils.e("上传后的图片：$headPortraitStr")

                })
            }

        }
    }
}
