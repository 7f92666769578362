/*
 * Lets the user compose and publish a recipe: a cover image, a video, a title, a description, a
 * list of ingredients and a list of illustrated cooking steps, plus four category choices and a
 * protocol checkbox. The step list is the main RecyclerView; its header holds the cover, video,
 * text fields and a nested ingredients RecyclerView, and its footer holds the step buttons and
 * category pickers. Picked media come back through onActivityResult and are uploaded to Aliyun OSS
 * with STS credentials fetched in loadData. Form values build up in putCookParameter, and
 * checkSubmitParameter validates everything before sending it with putCook.
 */
package com.yp.meishi.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemSwipeListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.flyco.roundview.RoundTextView
import com.garleria.corelibrary.base.BaseActivity
import com.garleria.corelibrary.http.HttpTransformer
import com.garleria.corelibrary.http.RetrofitManager
import com.garleria.corelibrary.status.hideActionBar
import com.garleria.corelibrary.utils.CommonDialogUtils
import com.garleria.corelibrary.utils.dip2px
import com.garleria.corelibrary.utils.LogUtils
import com.garleria.corelibrary.utils.ToastUtils
import com.garleria.corelibrary.utils.glide.GlideUtils
import com.trello.rxlifecycle3.android.ActivityEvent
import com.yp.meishi.R
import com.yp.meishi.entity.AddIngredientsEntity
import com.yp.meishi.entity.Category
import com.yp.meishi.entity.CookingStepsEntity
import com.yp.meishi.entity.OssSTSEntity
import com.yp.meishi.entity.Root
import com.yp.meishi.entity.SearchIngredientsEntity
import com.yp.meishi.entity.StepEntity
import com.yp.meishi.http.HttpObserver
import com.yp.meishi.http.HttpService
import com.yp.meishi.manager.video.CacheConstantsDataUtils
import com.yp.meishi.utils.OpenAlbumUtils
import com.yp.meishi.utils.osshelp.AliyunOssService
import com.zhihu.matisse.Matisse
import io.reactivex.schedulers.Schedulers

class PassRecipesActivity : BaseActivity(), View.OnClickListener {

    /**
     * Seed rows for the ingredients adapter (AddIngredientsDefaults: one blank ingredient line)
     * that are added in initAdapter.
     */
    val addIngredientsEntity: MutableList<AddIngredientsEntity> by lazy {
        AddIngredientsDefaults().toMutableList()
    }


    /**
     * Seed for the steps adapter (CookingStepsDefaults: three blank steps, the minimum that
     * deleting keeps), so the step list is never empty when the screen first shows.
     */
    private val cookingStepsEntity: MutableList<CookingStepsEntity> by lazy {
        CookingStepsDefaults().toMutableList()
    }

    /**
     * Request codes passed to the album picker and matched again in onActivityResult to decide
     * where the picked paths go.
     */
    val CHOOSE_VIDEO = 1
    val CHOOSE_LIST_COVER = 2
    val CHOOSE_COVER = 3
    val CHOOSE_LIST_COVERS = 4
    /**
     * Expiry of the current STS credentials, compared against System.currentTimeMillis(). It
     * starts at 0, so every upload is refused until the first credential fetch succeeds.
     */
    @Volatile private var STSAuthorizationTime: Long = 0
    /**
     * Labels in the steps footer for the four pickers in showList(type); 1 to 4 map to category,
     * cooking time, taste and difficulty.
     */
    var mTvCategoryType1: TextView? = null
    var mTvCategoryType2: TextView? = null
    var mTvCategoryType3: TextView? = null
    var mTvCategoryType4: TextView? = null

    var mTvCoverDescription: TextView? = null
    var mTvVideoCoverDescription: TextView? = null
    var mIvCover: ImageView? = null              //封面
    var mIvVideoCover: ImageView? = null          //封面视频
    var addIngredientsAdapter: BaseQuickAdapter<AddIngredientsEntity, BaseViewHolder>? = null
    var passRecipesAdapter: BaseQuickAdapter<CookingStepsEntity, BaseViewHolder>? = null
    var builder: AlertDialog.Builder? = null
    @Volatile var mAliyunOssService: AliyunOssService? = null
    var mViewImgBg: View? = null
    var mPbImgBar: ProgressBar? = null
    var mViewVideoBg: View? = null
    var mPbVideoBar: ProgressBar? = null

    var mRvAddIngredients: RecyclerView? = null
    var mEtTitle: EditText? = null
    var mEtContent: EditText? = null

    /**
     * Local paths of the chosen video and cover. They are kept for display and upload only and are
     * not read again at submit time.
     */
    var videoStr: String? = null
    var videoCoverStr: String? = null
    var gourmetCoverStr: String? = null
    /**
     * Step row that a CHOOSE_LIST_COVER result writes into. It must be set before that result
     * arrives, or the !! in onActivityResult throws.
     */
    var picturePosition: Int? = null
    /**
     * Step-adjust mode flag shared by the two footer buttons. While it is true, the second button
     * ends adjust mode instead of adding a step.
     */
    var isRemoveStatus: Boolean? = false


    /**
     * Request body built up for putCook. showList fills the category keys, and
     * checkSubmitParameter adds title, content, shicai and step. Submission also needs a "picture"
     * key.
     */
    var putCookParameter: MutableMap<String, Any> = mutableMapOf()

    override fun initViews() {
        hideActionBar()

        initControl()
    }

    /**
     * Fetches upload credentials as soon as the screen loads, so that updateImg and updateVideo
     * normally find a live OSS service.
     */
    override fun loadData() {
        this.getSTSAuthentication()
    }

    override fun getResId(): Int {
        return R.layout.activity_pass_recipes
    }

    private fun initControl() {
        findViewById<TextView>(R.id.tv_actionbar_title).text = "传菜谱"
        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_protocol).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_check_protocol).setOnClickListener(this)
        findViewById<RoundTextView>(R.id.rtv_publish).setOnClickListener(this)

        // The protocol checkbox starts unchecked. Its isSelected flag is the only state
        // checkSubmitParameter reads for agreement.
        findViewById<ImageView>(R.id.iv_check_protocol).isSelected = false

        this.initAdapter()
    }

    /**
     * The ingredients adapter must exist before initHeader runs inside the steps block, because
     * the header binds it to the nested RecyclerView. Swapping the order would leave that list
     * without an adapter.
     */
    private fun initAdapter() {
        addIngredientsAdapter = IngredientsAdapter(this@PassRecipesActivity, R.layout.item_add_ingredients_layout)

        val onItemDragListener = PassRecipesDragListener()

        // Swipe is disabled below, so this listener only draws a transparent colour over the row
        // if swiping is ever turned on.
        val onItemSwipeListener = object : OnItemSwipeListener {
            override fun onItemSwipeStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {}
            override fun clearView(viewHolder: RecyclerView.ViewHolder, pos: Int) {}
            override fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, pos: Int) {}
            override fun onItemSwipeMoving(canvas: Canvas, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, isCurrentlyActive: Boolean) {
                canvas.drawColor(ContextCompat.getColor(this@PassRecipesActivity, R.color.transparent))
            }
        }

        passRecipesAdapter = CookingStepsAdapter(this@PassRecipesActivity, R.layout.item_cooking_steps_layout)

        //处理 食材添加

        addIngredientsAdapter?.run {
            // Footers are cleared before being added so that running this again never stacks
            // duplicate footers.
            removeAllFooterView()
            initAddIngredientsFooter(this@PassRecipesActivity)?.let {
                addFooterView(it, 0)
            }
        }

        // The steps adapter carries the header (media, text, ingredients) and the footer (buttons,
        // category pickers) around the step rows.
        passRecipesAdapter?.run {
            removeAllHeaderView()
            removeAllFooterView()
            initFooter(this@PassRecipesActivity)?.let {
                addFooterView(it, 0)
            }
            initHeader(this@PassRecipesActivity)?.let {
                addHeaderView(it, 0)
            }
            // Drag and swipe both start off; the "调整步骤" footer button turns drag on and "完成调整"
            // turns it off again.
            draggableModule.isSwipeEnabled = false
            draggableModule.isDragEnabled = false
            draggableModule.setOnItemDragListener(onItemDragListener)
            draggableModule.setOnItemSwipeListener(onItemSwipeListener)
            draggableModule.itemTouchHelperCallback.setSwipeMoveFlags(ItemTouchHelper.START or ItemTouchHelper.END)
        }
        // Only the steps adapter is attached to the screen's RecyclerView; the ingredients list
        // lives inside its header.
        findViewById<RecyclerView>(R.id.rv_recycler_view).run {
            adapter = this@PassRecipesActivity.passRecipesAdapter
        }

        // Data is added last, after header and footer views are in place, so the seed rows appear
        // between them.
        this.addIngredientsAdapter!!.addData(addIngredientsEntity)
        this.passRecipesAdapter!!.addData(cookingStepsEntity)
    }

    /**
     * Inflates the header, wires the cover, video and batch-photo pickers and the
     * clear-ingredients action, and keeps references to the views that onActivityResult and
     * checkSubmitParameter later read or change.
     */
    private fun initHeader(mContext: Context): View? {
        val headerView = View.inflate(mContext, R.layout.header_pass_recipes_layout, null)
        headerView.findViewById<ImageView>(R.id.iv_cover).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                OpenAlbumUtils()
                        .openAlbumForResult(this@PassRecipesActivity, 1, CHOOSE_COVER)
            }
        })
        headerView.findViewById<ImageView>(R.id.iv_video_cover).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                OpenAlbumUtils()
                        .openAlbumForResult(this@PassRecipesActivity, 2, CHOOSE_VIDEO)
            }
        })
        headerView.findViewById<TextView>(R.id.tv_add_ingredients_clear).setOnClickListener(DeleteClickListener(this@PassRecipesActivity))

        headerView.findViewById<TextView>(R.id.tv_batch_upload).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                OpenAlbumUtils()
                        .openAlbumForResult(this@PassRecipesActivity, 1, CHOOSE_LIST_COVERS, 9)
            }
        })

        // These fields are set only here, so they stay null until the header has been built; later
        // !! uses rely on initAdapter having run.
        mTvVideoCoverDescription = headerView.findViewById(R.id.tv_video_cover_description)
        mViewImgBg = headerView.findViewById(R.id.view_img_bg)
        mPbImgBar = headerView.findViewById(R.id.pb_img_bar)
        mViewVideoBg = headerView.findViewById(R.id.view_video_bg)
        mPbVideoBar = headerView.findViewById(R.id.pb_video_bar)

        mTvCoverDescription = headerView.findViewById(R.id.tv_cover_description)
        mIvVideoCover = headerView.findViewById(R.id.iv_video_cover)
        mIvCover = headerView.findViewById(R.id.iv_cover)
        mEtTitle = headerView.findViewById(R.id.et_title)
        mEtContent = headerView.findViewById(R.id.et_content)

        mRvAddIngredients = headerView.findViewById(R.id.rv_add_ingredients)
        mRvAddIngredients!!.adapter = this.addIngredientsAdapter

        return headerView
    }

    /**
     * Builds the footer under the ingredient rows, with one visible button that appends a blank
     * ingredient row.
     */
    private fun initAddIngredientsFooter(mContext: Context): View? {
        val footerView = View.inflate(mContext, R.layout.footer_add_ingredients_layout, null)
        val mTvPassRecipesBtn1 = footerView.findViewById<RoundTextView>(R.id.tv_pass_recipes_btn_1)
        mTvPassRecipesBtn1.visibility = View.VISIBLE
        footerView.findViewById<RoundTextView>(R.id.tv_pass_recipes_btn_1).text = "添加食材"

        footerView.findViewById<RoundTextView>(R.id.tv_pass_recipes_btn_1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each tap adds one empty row; the name and ingredientsId are filled later by the
                // search dialog in showList(positionx, searchIngredients).
                addIngredientsAdapter!!.addData(AddIngredientsEntity("", "", ""))
                addIngredientsAdapter!!.notifyDataSetChanged()
            }
        })

        return footerView
    }

    /**
     * Builds the footer under the steps: the two step-editing buttons and the four clickable
     * category rows. The category labels are stored in fields so that showList can update them.
     */
    private fun initFooter(mContext: Context): View? {
        val footerView = View.inflate(mContext, R.layout.footer_pass_recipes_layout, null)

        val mTvPassRecipesBtn1 = footerView.findViewById<RoundTextView>(R.id.tv_pass_recipes_btn_1)
        val mTvPassRecipesBtn2 = footerView.findViewById<RoundTextView>(R.id.tv_pass_recipes_btn_2)

        mTvPassRecipesBtn1.visibility = View.VISIBLE
        mTvPassRecipesBtn2.visibility = View.VISIBLE

        mTvPassRecipesBtn1.text = "调整步骤"
        mTvPassRecipesBtn2.text = "增加一步"

        // Enters adjust mode by setting isFilling on every step, hiding this button, relabelling
        // the other as "完成调整" and enabling drag. A full refresh redraws the rows in their adjust
        // state.
        mTvPassRecipesBtn1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                passRecipesAdapter!!.data.map {
                    it.isFilling = true
                }
                isRemoveStatus = true

                mTvPassRecipesBtn1.visibility = View.GONE
                mTvPassRecipesBtn2.text = "完成调整"

                passRecipesAdapter!!.draggableModule.isSwipeEnabled = false
                passRecipesAdapter!!.draggableModule.isDragEnabled = true
                passRecipesAdapter!!.notifyDataSetChanged()
            }

        })
        // Serves two roles depending on isRemoveStatus. In adjust mode it clears isFilling,
        // restores both labels and disables drag. Otherwise it appends one blank step.
        mTvPassRecipesBtn2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                if (isRemoveStatus == true) {
                    passRecipesAdapter!!.data.map {
                        it.isFilling = false
                    }
                    mTvPassRecipesBtn1.visibility = View.VISIBLE
                    mTvPassRecipesBtn2.visibility = View.VISIBLE

                    mTvPassRecipesBtn1.text = "调整步骤"
                    mTvPassRecipesBtn2.text = "增加一步"

                    isRemoveStatus = false
                    passRecipesAdapter!!.draggableModule.isSwipeEnabled = false
                    passRecipesAdapter!!.draggableModule.isDragEnabled = false
                    passRecipesAdapter!!.notifyDataSetChanged()
                } else {
                    passRecipesAdapter!!.addData(CookingStepsEntity("", "", false))
                    passRecipesAdapter!!.notifyDataSetChanged()
                }
                passRecipesAdapter!!.notifyDataSetChanged()
            }
        })

        // The four category labels come from this footer, so showList(type) can only update them
        // after initFooter has run.
        mTvCategoryType1 = footerView.findViewById(R.id.tv_category_type)
        mTvCategoryType2 = footerView.findViewById(R.id.tv_cooking_time_type)
        mTvCategoryType3 = footerView.findViewById(R.id.tv_taste_type)
        mTvCategoryType4 = footerView.findViewById(R.id.tv_difficulty_type)

        footerView.findViewById<ConstraintLayout>(R.id.cl_category).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showList(1)
            }

        })

        footerView.findViewById<ConstraintLayout>(R.id.cl_cooking_time).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showList(2)
            }

        })

        footerView.findViewById<ConstraintLayout>(R.id.cl_taste).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showList(3)
            }

        })
        footerView.findViewById<ConstraintLayout>(R.id.cl_difficulty).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showList(4)
            }

        })

        return footerView
    }


    /**
     * Routes picked media by request code. A null Intent, as when the picker is cancelled, returns
     * silently; an empty path list shows an error toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CHOOSE_COVER) {
            data ?: return
            val resultPath = Matisse.obtainPathResult(data)
            if (resultPath != null && !resultPath.isEmpty()) {
                mTvCoverDescription!!.visibility = View.GONE
                gourmetCoverStr = resultPath[0]
                GlideUtils.showImageView(this, gourmetCoverStr, mIvCover!!)
                // Position -1 marks the upload as the recipe cover rather than a step image.
                updateImg(gourmetCoverStr, -1)
            } else {
                ToastUtils.show("图片选择错误，请重新选择")
            }
        } else if (requestCode == CHOOSE_VIDEO) {
            data ?: return
            val resultPath = Matisse.obtainPathResult(data)
            if (resultPath != null && !resultPath.isEmpty()) {
                mTvVideoCoverDescription!!.visibility = View.GONE
                videoStr = resultPath[0]
                GlideUtils.showImageView(this, videoStr, mIvVideoCover!!)
                updateVideo(videoStr)
            } else {
                ToastUtils.show("图片选择错误，请重新选择")
            }
        } else if (requestCode == CHOOSE_LIST_COVER) {
            data ?: return
            val resultPath = Matisse.obtainPathResult(data)
            if (resultPath != null && !resultPath.isEmpty()) {
                // Replaces the step at picturePosition with a new entity built from the picked
                // path and the step's text, then uploads the image for that same row.
                passRecipesAdapter!!.setData(picturePosition!!, CookingStepsEntity(resultPath[0], passRecipesAdapter!!.data[picturePosition!!].str, false))
                updateImg(resultPath[0], picturePosition!!)
            } else {
                ToastUtils.show("图片选择错误，请重新选择")
            }
        } else if (requestCode == CHOOSE_LIST_COVERS) {
            data ?: return
            val resultPath = Matisse.obtainPathResult(data)
            if (resultPath != null && !resultPath.isEmpty()) {

                // Batch result: blank steps are appended first so that every picked photo has a
                // row. Then the photos fill consecutive rows starting at dealListPosition(). For
                // example, with steps [a, b, empty] and 3 photos, one row is added and rows 2, 3
                // and 4 receive the photos.
                addPhotoToItem(resultPath.size)
                // p starts one below the first target row because the loop increments it before
                // each use.
                var p = dealListPosition() - 1
                for (path in resultPath) {
                    p++
                    passRecipesAdapter!!.setData(p, CookingStepsEntity(path, passRecipesAdapter!!.data[p].str, false))
                    updateImg(path, p)
                }
            } else {
                ToastUtils.show("图片选择错误，请重新选择")
            }
        }
    }

    /**
     * Identifies the clicked view by identity against freshly looked-up views. Publishing runs all
     * validation in checkSubmitParameter, and the checkbox toggle is the state that validation
     * reads.
     */
    override fun onClick(v: View?) {
        if (v === findViewById<TextView>(R.id.tv_right)) {//存草稿
            ToastUtils.show("存草稿")
        } else if (v === findViewById<AppCompatImageView>(R.id.iv_back)) {//返回
            onBackPressed()
        } else if (v === findViewById<ImageView>(R.id.iv_check_protocol)) {//勾选
            findViewById<ImageView>(R.id.iv_check_protocol).isSelected = !findViewById<ImageView>(R.id.iv_check_protocol).isSelected
        } else if (v === findViewById<TextView>(R.id.tv_protocol)) {//协议
            ToastUtils.show("协议----------------")
        } else if (v === findViewById<RoundTextView>(R.id.rtv_publish)) {//发布
            checkSubmitParameter()
        }
    }

    /**
     * Back always asks for confirmation and finishes only on confirm, because leaving discards
     * everything entered.
     */
    override fun onBackPressed() {
        CommonDialogUtils.showCommonDialog(this@PassRecipesActivity, "退出将不会保存已编辑信息哦",
                object : CommonDialogUtils.OnCommonDialogCallBack() {
                    override fun confirm() {
                        finish()
                    }

                    override fun cancel() {}
                })
    }

    /**
     * Cancels any OSS uploads still running once the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mAliyunOssService?.setCancel()
    }

    /**
     * Uploads one image into the "img/" subdirectory. positionx tells the listener which row the
     * image belongs to, with -1 meaning the cover.
     */
    private fun updateImg(localPath: String?, positionx: Int?) {
        // With no service or expired credentials, it starts a new credential fetch and drops this
        // upload; the user has to pick the media again after the fetch completes.
        if (mAliyunOssService == null || STSAuthorizationTime < System.currentTimeMillis()) {
            this.getSTSAuthentication()
            ToastUtils.show("文件上传授权出错，请重试~！")
            return
        }
        mAliyunOssService!!.setUploadType(AliyunOssService.UPLOAD_TYPE_PHOTO)
        mAliyunOssService!!.setSubdirectory("img/")
        // localPath is also passed to the listener, so the result can be tied back to the chosen
        // file.
        mAliyunOssService!!.asyncPutObject(localPath!!, ImageUploadListener(this@PassRecipesActivity, localPath), positionx!!)
    }

    private fun updateVideo(localPath: String?) {
        if (mAliyunOssService == null || STSAuthorizationTime < System.currentTimeMillis()) {
            getSTSAuthentication()
            ToastUtils.show("文件上传授权出错，请重试~！")
            return
        }
        mAliyunOssService!!.setUploadType(AliyunOssService.UPLOAD_TYPE_VIDEO)
        mAliyunOssService!!.setSubdirectory("video/")
        mAliyunOssService!!.asyncPutObject(localPath!!, PassRecipesVideoUploadListener(this@PassRecipesActivity), 0)
    }

    /**
     * Shows a single-choice dialog for one of four category kinds taken from
     * CacheConstantsDataUtils.allCategory. The picked item's name goes into the matching footer
     * label, and its id is stored under the matching key in putCookParameter.
     */
    private fun showList(type: Int?) {
        if (CacheConstantsDataUtils.allCategory == null) {
            ToastUtils.show("获取失败")
            return
        }
        val items: List<Category>? = when (type) {
            1 ->
                CacheConstantsDataUtils.allCategory!!.category

            2 ->
                CacheConstantsDataUtils.allCategory!!.time

            3 ->
                CacheConstantsDataUtils.allCategory!!.flavor

            4 ->
                CacheConstantsDataUtils.allCategory!!.degree
            else -> {
                null
            }
        }


        // An unknown type, or an empty cached list, shows nothing.
        if (items == null || items.isEmpty()) {
            return
        }
        val message = arrayOfNulls<String>(items.size)
        var i = -1
        for (description in items) {
            i++
            message[i] = description.name
        }
        // Inside the click lambda, i is the picked index and shadows the counter above, so
        // items[i] is the tapped entry.
        builder = AlertDialog.Builder(this@PassRecipesActivity)
                .setTitle("添加食材").setItems(message) { di, i ->
                    when (type) {
                        1 -> {
                            mTvCategoryType1!!.text = items[i].name
                            putCookParameter.put("category", items[i].id)
                        }
                        2 -> {
                            mTvCategoryType2!!.text = items[i].name
                            putCookParameter.put("time", items[i].id)
                        }
                        3 -> {
                            mTvCategoryType3!!.text = items[i].name
                            putCookParameter.put("flavor", items[i].id)
                        }
                        4 -> {
                            mTvCategoryType4!!.text = items[i].name
                            putCookParameter.put("degree", items[i].id)

                        }
                    }


                    di.dismiss()
                }
        val dialog = builder!!.create()
        dialog.show()
        // Lists of up to 9 entries keep the default dialog size. Longer ones get a full-width
        // window 470dp high, so the list scrolls instead of filling the screen.
        if (message.size <= 9) {
            return
        }
        val window = dialog.window
        window!!.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(this@PassRecipesActivity, 470f))
    }


    /**
     * Search-result picker for one ingredient row: it shows the returned names and copies the
     * chosen name and ingredientsId into the row at positionx.
     */
    private fun showList(positionx: Int?, searchIngredients: List<SearchIngredientsEntity>?) {
        if (searchIngredients == null || searchIngredients.isEmpty()) {
            return
        }
        val message = arrayOfNulls<String>(searchIngredients.size)
        var i = -1
        for (description in searchIngredients) {
            i++
            message[i] = description.name
        }
        builder = AlertDialog.Builder(this@PassRecipesActivity).setTitle("添加食材").setItems(message)
        { dialog, i ->
            addIngredientsAdapter!!.data[positionx!!].name = searchIngredients[i].name
            addIngredientsAdapter!!.data[positionx].ingredientsId = searchIngredients[i].ingredientsId

            addIngredientsAdapter!!.notifyDataSetChanged()
            dialog.dismiss()
        }
        val dialog = builder!!.create()
        dialog.show()
        if (message.size <= 9) {
            return
        }
        val window = dialog.window
        window!!.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(this@PassRecipesActivity, 470f))
    }


    /**
     * Ensures there are at least photo rows from dealListPosition() to the end. For example, with
     * 5 steps, first free row 3 and 4 photos, needPhoto is 2 and 2 blank steps are appended.
     */
    private fun addPhotoToItem(photo: Int) {

        val needPhoto = passRecipesAdapter!!.data.size - dealListPosition()


        if (photo > needPhoto) {
            for (i in 1..(photo - needPhoto)) {
                LogUtils.e("------------增加item" + photo + "+" + needPhoto)

                passRecipesAdapter!!.addData(CookingStepsEntity("", "", false))
                passRecipesAdapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Returns the row where batch photos start, found by scanning from the end for the last step
     * whose img is not empty. With images at rows 0 and 1 of three it returns 2, with the only
     * image at row 0 it returns 1, and with no images it returns 0.
     */
    private fun dealListPosition(): Int {
        val list = passRecipesAdapter!!.data
        var p = list.size
        list.reversed().forEach { entity ->
            --p
            // Empty or null img keeps the scan going; the first non-empty img from the end
            // stops it, giving the row after it.
            if (!entity.img.isNullOrEmpty()) return p + 1

        }
        return 0
    }


    /**
     * Searches ingredients matching str and opens the picker for ingredient row positionx with the
     * results. An empty or missing result list shows nothing.
     */
    fun getShiCai(positionx: Int?, str: String? = "") {
        RetrofitManager.getInstance().create(HttpService::class.java)
                .getShiCai(str!!)
                .compose(HttpTransformer(this))
                .subscribe(object : HttpObserver<List<SearchIngredientsEntity>, Any>() {
                    override fun onSuccess(data: List<SearchIngredientsEntity>) {
                        showList(positionx, data)
                    }
                })
    }


    /**
     * Fetches STS credentials on the io scheduler, bound to the activity until DESTROY. The first
     * success builds the OSS service; later ones only swap its credential provider.
     */
    private fun getSTSAuthentication() {
        RetrofitManager.getInstance().create(HttpService::class.java)
                .getUploadKey()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .subscribe(object : HttpObserver<OssSTSEntity, Any>() {
                    override fun onSuccess(data: OssSTSEntity) {
                        // Stored so that updateImg and updateVideo can tell when a refetch is
                        // needed.
                        STSAuthorizationTime = data.getExpirationToLong()
                        val accessKeyId = data.AccessKeyId!!
                        val accessKeySecret = data.AccessKeySecret!!
                        val securityToken = data.SecurityToken!!
                        val provider: OSSCredentialProvider = OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken)

                        // The bucket, endpoint and domains are taken only from the first response;
                        // later responses update the credentials alone.
                        if (mAliyunOssService == null) {
                            mAliyunOssService = AliyunOssService("video/", data.BucketName!!,
                                    data.Endpoint!!, AliyunOssService.UPLOAD_TYPE_VIDEO, mutableListOf(data.ImgDomain!!, data.VideoDomain!!), provider)
                        } else {
                            mAliyunOssService!!.updateCredentialProvider(provider)
                        }
                    }
                })
    }


    /**
     * Validates in a fixed order and stops at the first failure with a toast: uploaded cover,
     * title, content, filled ingredients, complete steps, category, protocol. Only then is the
     * request sent.
     */
    private fun checkSubmitParameter() {
        if (putCookParameter.isEmpty()) {
            ToastUtils.show("请上传封面")
            return
        }
        // The "picture" key is never written in this method, so submission depends on it having
        // been set earlier in putCookParameter.
        if (!putCookParameter.containsKey("picture")) {
            ToastUtils.show("请上传封面")
            return
        }
        if (mEtTitle!!.text.isEmpty()) {
            ToastUtils.show("请输入标题")
            return
        }
        // Title and content are stored as each check passes, so a later failure leaves them in the
        // map; the next attempt overwrites them.
        putCookParameter.put("title", mEtTitle!!.text.trim())

        if (mEtContent!!.text.isEmpty()) {
            ToastUtils.show("请输入内容")
            return
        }
        putCookParameter.put("content", mEtContent!!.text.toString().trim())

        // return inside this inline lambda exits checkSubmitParameter itself, so one row with
        // isEditStatus false aborts the whole submit.
        addIngredientsAdapter!!.data.map {
            if (it.isEditStatus() == false) {
                ToastUtils.show("请先添加食材")
                return
            }
        }
        val list = ArrayList<StepEntity>()
        // Every step needs isEditStatus true plus both an image and a description; the first row
        // that fails ends the method.
        passRecipesAdapter!!.data.map {
            if (it.isEditStatus() == false) {
                ToastUtils.show("请先添加烹饪步骤")
                return
            }

            if (it.str.isNullOrEmpty() || it.img.isNullOrEmpty()) {
                ToastUtils.show("烹饪步骤图片或描述不能为空")
                return
            } else {
                var picUrl = it.img!!
                try {
                    // Keeps the image address from its first "img" onward, so a URL whose path
                    // contains img/a.jpg is sent as img/a.jpg. Without "img", indexOf gives -1,
                    // substring throws, and the full value is kept.
                    val index = picUrl.indexOf("img")
                    picUrl = picUrl.substring(index)
                } catch (e: Exception) {

                }
                Log.e("appdev", "picUrl:" + picUrl)
                list.add(StepEntity(picUrl, it.str))
            }
        }

        // Ingredients and steps are sent as the toString() text of their lists, so that format is
        // what the server receives.
        putCookParameter.put("shicai", addIngredientsAdapter!!.data.toString())

        Log.e("appdev", "step:" + list.toString())

        putCookParameter.put("step", list.toString())

        // Category is checked only after the steps, so a missing category is reported after any
        // step problem.
        if (!putCookParameter.containsKey("category")) {
            ToastUtils.show("请选择菜谱类别")
            return
        }
        if (!findViewById<ImageView>(R.id.iv_check_protocol).isSelected) {
            ToastUtils.show("请阅读并勾选协议")
            return
        }

        // The HttpObserver takes this activity. A success finishes the screen, and every
        // response's msg is shown as a toast through onNext.
        RetrofitManager.getInstance().create(HttpService::class.java)
                .putCook(putCookParameter)
                .compose(HttpTransformer(this))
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
