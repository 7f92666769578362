/*
 * Collects feedback made of a contact field, a text body and uploaded pictures. Text watchers keep
 * a length counter and the submit button's look in step with the body. The picture grid is driven
 * by the comma-separated string imgUrls, where the sentinel imgUrl stands for the add-picture
 * tile. Images picked through request CHOOSE_LIST_COVER are uploaded one by one, and once every
 * upload has reported back the grid is rebuilt and picture is set, which is what updateInfo
 * submits.
 */
package com.yp.meishi.ui.activity

import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.flyco.roundview.RoundTextView
import com.garleria.corelibrary.base.BaseActivity
import com.garleria.corelibrary.ext.showToast
import com.garleria.corelibrary.http.HttpTransformer
import com.garleria.corelibrary.http.RetrofitManager
import com.garleria.corelibrary.status.showActionBar
import com.garleria.corelibrary.utils.ToastUtils
import com.garleria.corelibrary.utils.glide.GlideUtils
import com.yp.meishi.R
import com.yp.meishi.http.HttpObserver
import com.yp.meishi.http.HttpService
import com.yp.meishi.utils.OpenAlbumUtils
import com.yp.meishi.utils.osshelp.UpdateImgUtils
import com.yp.meishi.widget.SimpleTextWatcher
import com.zhihu.matisse.Matisse

class SuggestActivity : BaseActivity(), View.OnClickListener {
    /**
     * This is the comma-separated list shown in the grid. While uploads are running it holds
     * entries with a trailing comma, for example "u1,u2,".
     */
    var imgUrls: String? = null
    var imageAdapter: BaseQuickAdapter<String, BaseViewHolder>? = null
    /**
     * Holds the comma-joined list that is sent with the feedback. It stays blank until a pick has
     * finished uploading.
     */
    var picture: String = ""
    /**
     * This is the sentinel entry: a grid item equal to this value is drawn as the add-picture tile
     * instead of being loaded as an image.
     */
    var imgUrl: String = "empty"
    val CHOOSE_LIST_COVER = 0x0002
    override fun getResId(): Int {
        return R.layout.activity_suggest
    }

    /**
     * Makes the submit button red and clickable only when both the edited text and other are
     * non-blank after trimming; otherwise it turns grey and not clickable. The corner radius is
     * half the button's current height.
     */
    private class BlockFiledComplete(val other: EditText, val submitButton: RoundTextView) :
        SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            super.afterTextChanged(s)
            val text = s ?: ""
            if (text.trim().isNotEmpty() && other.text.toString().trim().isNotEmpty()) {
                submitButton.setClickable(true)
                submitButton.getDelegate().setBackgroundColor(Color.parseColor("#C21821"))
                submitButton.getDelegate().setCornerRadius((submitButton.getHeight() / 2))
                submitButton.setTextColor(Color.parseColor("#FFFFFF"))
            } else {
                submitButton.getDelegate().setBackgroundColor(Color.parseColor("#F0F0F0"))
                submitButton.getDelegate().setCornerRadius(0)
                submitButton.getDelegate().setCornerRadius((submitButton.getHeight() / 2))
                submitButton.setTextColor(Color.parseColor("#808080"))
                submitButton.setClickable(false)
            }
        }
    }

    override fun initViews() {
        showActionBar()
        setTitle("意见反馈")
        findViewById<EditText>(R.id.et_content).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tv_length).setText("${s?.length}" + "/200")
            }
        })
        // Here other is the same content field, so the button state depends on the content text
        // alone.
        findViewById<EditText>(R.id.et_content).addTextChangedListener(
            BlockFiledComplete(
                findViewById<EditText>(R.id.et_content),
                findViewById<RoundTextView>(R.id.tv_submit)
            )
        )
        findViewById<RoundTextView>(R.id.tv_submit).setOnClickListener(this)
        findViewById<RoundTextView>(R.id.tv_submit).isClickable = false
        imageAdapter =
            object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_suggest_img) {
                override fun convert(holder: BaseViewHolder, item: String) {
                    val img = holder.getView<ImageView>(R.id.iv_img)
                    // An item matching the sentinel becomes the add tile, which opens the album
                    // when tapped.
                    if (TextUtils.equals(item, imgUrl)) {
                        img.isClickable = true
                        img.setImageResource(R.drawable.icon_video)
                        img.setOnClickListener {
                            addImg()
                        }
                    } else {
                        img.isClickable = false
                        GlideUtils.showImageView(this@SuggestActivity, item, img)
                    }
                }

            }
        val recyclerView = findViewById<RecyclerView>(R.id.rv_recycler_view)
        recyclerView.adapter = imageAdapter
        imgUrls = imgUrl
        // The initial list is just the sentinel, so the grid starts with a single add tile.
        imageAdapter!!.setNewInstance(imgUrls!!.split(",").toMutableList())
    }

    override fun onClick(v: View?) {
        when (v) {
            // The clicked view is matched by identity against the submit button.
            findViewById<RoundTextView>(R.id.tv_submit) -> {
                updateInfo()
            }
        }
    }

    private fun updateInfo() {
        val mService: HttpService = RetrofitManager.getInstance().create(HttpService::class.java)
        // Sends the trimmed contact, the trimmed content and picture; on success it shows a toast
        // and closes the screen.
        mService.propose(findViewById<EditText>(R.id.et_phone_or_email).text.trim().toString(),
            findViewById<EditText>(R.id.et_content).text.trim().toString(), picture
        )
            .compose(HttpTransformer(this))
            .subscribe(object : HttpObserver<String, String>(this) {
                override fun onSuccess(data: String) {
                    showToast("提交成功")
                    finish()
                }

            })
    }

    fun addImg() {
        // CHOOSE_LIST_COVER is the request code that onActivityResult matches to handle the picked
        // paths.
        OpenAlbumUtils().openAlbumForResult(this, 1, CHOOSE_LIST_COVER, 5)
    }

    override fun loadData() {
        // Runs at load time, ahead of any user pick and the uploads made in onActivityResult.
        UpdateImgUtils.getSTSAuthentication()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            //选择图片之后的结果回调
            CHOOSE_LIST_COVER -> {
                // With no result data the grid is left unchanged.
                data ?: return
                val pathList = Matisse.obtainPathResult(data)
                if (pathList.isNullOrEmpty()) {
                    ToastUtils.show("图片选择错误，请重新选择")
                    return
                }
                // Resetting the list makes the new picks replace any earlier list instead of
                // appending to it.
                imgUrls = ""
                for (i in pathList.indices) {
                    UpdateImgUtils.updateImg(
                        this@SuggestActivity,
                        pathList[i],
                        i,
                        "opinion"
                    ) {
                        // Each upload callback appends its URL plus a comma, in the order the
                        // callbacks run.
                        imgUrls +=  it+ ","
                        // The list is complete once the entry count equals the number of picked
                        // paths. For example, three picks give "u1,u2,u3,", getListSize returns 3,
                        // and the list is finalised.
                        if(getListSize(imgUrls!!) == pathList.size) {
                            // Drops the trailing comma, so "u1,u2,u3," becomes "u1,u2,u3": the
                            // uploaded pictures only, without the add tile.
                            picture = imgUrls!!.substring(0, imgUrls!!.length - 1)
                            // With fewer than five entries the sentinel is appended so the add
                            // tile stays; at five entries it is left out.
                            if (getListSize(imgUrls!!) < 5)
                            imgUrls += imgUrl + ","
                            imageAdapter!!.setNewInstance(
                                imgUrls!!.substring(0, imgUrls!!.length - 1).split(",").toMutableList()
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Expects a non-empty string that ends in a comma. For example, "a,b," is cut to "a,b" and
     * split into 2 entries.
     */
    private fun getListSize(str: String): Int {
        val list = str.substring(0, str.length - 1).split(",")
        return list.size
    }
}
