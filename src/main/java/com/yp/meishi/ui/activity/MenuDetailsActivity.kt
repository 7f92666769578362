/*
 * Shows one recipe's details. It reads a menu id and type from the launching intent and requests
 * the details once on load. The response fills a collapsing header, a video player and a
 * three-section list. initViews must run before loadData, since the success handler uses mAdapter
 * created by initAdapter through a non-null assertion. Like and collect flip local flags only
 * after the server call succeeds, then setIconState redraws the bottom icons. Back presses and
 * lifecycle calls are passed to a lazily created video handler.
 */
package com.yp.meishi.ui.activity

import android.content.res.Configuration
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.garleria.corelibrary.base.BaseActivity
import com.garleria.corelibrary.http.HttpTransformer
import com.garleria.corelibrary.http.RetrofitManager
import com.garleria.corelibrary.manager.UserManager
import com.garleria.corelibrary.status.OnLoadListener
import com.garleria.corelibrary.status.SwipeRecyclerView
import com.garleria.corelibrary.status.hideActionBar
import com.garleria.corelibrary.utils.ShareUtils
import com.garleria.corelibrary.utils.getBarHeight
import com.garleria.corelibrary.utils.glide.GlideUtils
import com.garleria.corelibrary.widget.ShareDialog
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.yp.meishi.R
import com.yp.meishi.entity.MenuDetailsEntity
import com.yp.meishi.entity.RecipeDetailsEntity
import com.yp.meishi.http.HttpObserver
import com.yp.meishi.http.HttpService
import com.yp.meishi.ui.adapter.rvprovider.CookingStepProvider
import com.yp.meishi.ui.adapter.rvprovider.MaterialProvider
import com.yp.meishi.ui.adapter.rvprovider.RecommendedRecipeProvider
import com.yp.meishi.utils.CommonUtils
import com.yp.meishi.widget.DetailGsyVideoPlayer
import com.yp.meishi.widget.DetailVideoHandler
import com.yp.meishi.widget.roundimageview.RoundedImageView

//菜谱详情
class MenuDetailsActivity : BaseActivity() {

    //菜单ID
    val menuId by lazy { intent.getIntExtra("menuId", -1) }

    /**
     * Defaults to -1 when the extra is missing. It is sent with the detail, like and collect
     * requests, and it picks the form of the share link.
     */
    val type by lazy { intent.getIntExtra("type",-1) }

    //是否向上收起
    var isPackUp = false

    //是否收藏
    var isCollect = false

    //是否点赞
    var isLike = false

    //列表adapter
    var mAdapter: BaseProviderMultiAdapter<RecipeDetailsEntity>? = null

    //列表header
    val headerView by lazy { View.inflate(this, R.layout.header_recipe_details, null) }

    //列表数据
    var mData: MenuDetailsEntity? = null
    /**
     * Created on first access. That must come after the layout is set, because the handler is
     * built around the videoPlayer view.
     */
    private val mVideoHandler: DetailVideoHandler by lazy {
        DetailVideoHandler(this,findViewById<DetailGsyVideoPlayer>(R.id.videoPlayer))
    }

    override fun getResId(): Int = R.layout.activity_recipe_details

    override fun initViews() {
        hideActionBar()
        // The toolbar gets a top margin equal to getBarHeight, so it sits below that bar inside
        // the collapsing layout.
        val mParams = findViewById<Toolbar>(R.id.public_toolbar).layoutParams as CollapsingToolbarLayout.LayoutParams
        mParams.setMargins(0, this.getBarHeight(), 0, 0)
        findViewById<Toolbar>(R.id.public_toolbar).title = ""
        setSupportActionBar(findViewById<Toolbar>(R.id.public_toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        findViewById<Toolbar>(R.id.public_toolbar).setNavigationOnClickListener { onBackPressed() }

        // verticalOffset is 0 when the bar is fully expanded and -totalScrollRange when it is
        // fully collapsed. The white overlay's alpha is the fraction scrolled. For example, with a
        // range of 400 and an offset of -300, the alpha is 0.75.
        findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            findViewById<FrameLayout>(R.id.fl_background_layer).setBackgroundColor(CommonUtils.changeAlpha(resources.getColor(R.color.white), Math.abs(verticalOffset * 1f) / appBarLayout.totalScrollRange))
            // Past half-collapsed, the toolbar shows a dark arrow on the light overlay. In the
            // example above, 300/400 = 0.75 > 0.5, so isPackUp becomes true. At exactly 0.5 it
            // stays false.
            if (-verticalOffset.toFloat() / appBarLayout.totalScrollRange > 0.5f) {
                isPackUp = true
                findViewById<Toolbar>(R.id.public_toolbar).navigationIcon = resources.getDrawable(R.drawable.arrow_left_black)
            } else {
                isPackUp = false
                findViewById<Toolbar>(R.id.public_toolbar).navigationIcon = resources.getDrawable(R.drawable.arrow_left_white)
            }
        })

        // Pull-to-refresh and load-more are both disabled. A refresh callback, if it arrives,
        // repeats the detail request with isFirst false.
        findViewById<SwipeRecyclerView>(R.id.srv_recycler_view).recyclerView.layoutManager = LinearLayoutManager(this)
        findViewById<SwipeRecyclerView>(R.id.srv_recycler_view).enableLoadMore(false)
        findViewById<SwipeRecyclerView>(R.id.srv_recycler_view).enableRefresh(false)
        findViewById<SwipeRecyclerView>(R.id.srv_recycler_view).setOnLoadListener(object : OnLoadListener {
            override fun onRefresh() {
                requestData(false)
            }

            override fun onLoadMore() {
            }
        })
        initAdapter()

        // If the user is not logged in, the helper returns false and no request is sent.
        // likeRequest checks login again itself.
        findViewById<TextView>(R.id.tvLike).setOnClickListener {
            if (UserManager.isLoginIfNotJumpToLoginActivity(this)) {
                likeRequest()
            }

        }
        findViewById<TextView>(R.id.tvCollect).setOnClickListener {
            if (UserManager.isLoginIfNotJumpToLoginActivity(this)) {
                collectRequest()
            }
            }
        // Does nothing until the details have loaded into mData.
        findViewById<TextView>(R.id.tvShare).setOnClickListener {
            mData?.run {

                var shareUrl = ""
                // Type 1 uses the doc link pattern and any other type uses the video pattern. The
                // {id} placeholder is replaced with mData.id.
                if(this@MenuDetailsActivity.type==1){
                    shareUrl = "http://m.cookbook.example/caipu/doc/{id}.html".replace("{id}",id.toString())
                }else{
                    shareUrl = "http://m.cookbook.example/caipu/video/{id}.html".replace("{id}",id.toString())
                }

                ShareUtils.share(this@MenuDetailsActivity,title,digest,shareUrl,picture,listener = object :ShareDialog.ShareListener(){

                })
            }
          }

        // Sets the images for entering and leaving full screen.
        findViewById<DetailGsyVideoPlayer>(R.id.videoPlayer).apply {

            setEnlargeImageRes(R.drawable.full_screent)

            setShrinkImageRes(R.drawable.full_screent_samll)
        }
    }

    override fun clickBack(view: View) {
        onBackPressed()
    }

    /**
     * The video handler gets the back press first. The activity closes only when the handler
     * returns false.
     */
    override fun onBackPressed() {
        if (!mVideoHandler.onBackPressed()) {
            super.onBackPressed()
        }
    }

    /**
     * isFirst is true from loadData and false from refresh. It is passed to HttpObserver together
     * with the list widget.
     */
    private fun requestData(isFirst:Boolean){
        RetrofitManager.getInstance().create(HttpService::class.java).getMenuDetail(menuId, type)
                .compose(HttpTransformer(this))
                .subscribe(object : HttpObserver<MenuDetailsEntity, MenuDetailsEntity>(findViewById<SwipeRecyclerView>(R.id.srv_recycler_view),isFirst) {
                    override fun onSuccess(data: MenuDetailsEntity) {

                        mData = data
                        // The list always holds exactly three entries, with item types 1
                        // (ingredients), 2 (steps) and 3 (recommendations). getItemType routes
                        // each entry to its provider. A null step or recommendation list becomes
                        // null data for its entry.
                        val list = ArrayList<RecipeDetailsEntity>()

                        // Ingredients are merged into one list in the order seasoning, fushi,
                        // zhushi; a missing list adds nothing.
                        list.add(RecipeDetailsEntity(1, (data.seasoning.orEmpty().toMutableList().apply { data.fushi?.let { addAll(it) } }).apply { data.zhushi?.let { addAll(it) } }))
                        list.add(RecipeDetailsEntity(2, data.buzhou?.toMutableList()))
                        list.add(RecipeDetailsEntity(3, data.tj?.toMutableList()))

                        // Replaces any earlier content, so a repeated request does not duplicate
                        // the sections.
                        mAdapter!!.setNewInstance(list)

                        headerView.findViewById<TextView>(R.id.tv_title).text = data.title
                        // The title is hidden when it is null or empty and shown otherwise.
                        if (TextUtils.isEmpty(data.title)) {
                            headerView.findViewById<TextView>(R.id.tv_title).visibility = View.GONE
                        } else {
                            headerView.findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE

                        }
                        // data.user is read without a null check. The header shows its avatar,
                        // name and description.
                        GlideUtils.showImageViewToCircle(this@MenuDetailsActivity, -1, data.user.headimgurl, headerView.findViewById<RoundedImageView>(R.id.riv_head_img))
                        headerView.findViewById<TextView>(R.id.tv_card_title).text = data.user.name
                        headerView.findViewById<TextView>(R.id.tv_card_content).text = data.user.description

                        setUpVideo(data)

                        // The server sends these as numbers, and any positive value counts as
                        // true. For example, is_collect 0 gives false and 1 gives true.
                        isCollect = data.is_collect > 0
                        isLike = data.is_like > 0
                        setIconState()
                    }

                })

    }

    override fun loadData() {
        requestData(true)

    }


    /**
     * 有视频地址时显示播放器，否则隐藏
     */
    fun setUpVideo(data: MenuDetailsEntity){
        // The player is hidden when video_path is null or empty. Otherwise it is shown and given
        // the video path, the picture and an empty third argument.
        if (TextUtils.isEmpty(data.video_path)) {
            findViewById<DetailGsyVideoPlayer>(R.id.videoPlayer).setVisibility(View.GONE)
        } else {
            findViewById<DetailGsyVideoPlayer>(R.id.videoPlayer).setVisibility(View.VISIBLE)
            mVideoHandler.setUrl(data.video_path,data.picture,"")
        }
    }

    override fun onPause() {
        super.onPause()
        mVideoHandler.onPause()
    }

    override fun onResume() {
        super.onResume()
        mVideoHandler.onResume()
    }

    /**
     * After the handler is destroyed, all GSY players are released as well.
     */
    override fun onDestroy() {
        super.onDestroy()
        mVideoHandler.onDestroy()
        GSYVideoManager.releaseAllVideos()

    }

    /**
     * Forwarded so the handler can respond to rotation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mVideoHandler.onConfigurationChanged(newConfig)
    }

    /**
     * 点赞
     */
    private fun likeRequest() {

        // The login check is repeated here, so a direct call still requires login.
        if (!UserManager.isLoginIfNotJumpToLoginActivity(this)) return

        mData?.let {
            // Note the argument order: good takes (id, type), while collect takes (type, id).
            RetrofitManager.getInstance().create(HttpService::class.java).good(it.id,type)
                    .compose(HttpTransformer(this))
                    .subscribe(object : HttpObserver<String, String>(this) {
                        override fun onSuccess(data: String) {
                            // The flag is flipped rather than read from the response string, then
                            // the icons are redrawn and the user info refreshed. On failure,
                            // nothing changes.
                            isLike = !isLike
                            setIconState()
                            UserManager.refreshUserInfo()
                        }

                    })
        }


    }

    /**
     * 收藏
     */
    private fun collectRequest() {

        if (!UserManager.isLoginIfNotJumpToLoginActivity(this)) return

        mData?.let {
            // Sends the type first and the recipe id second. The local flag changes only in
            // onSuccess.
            RetrofitManager.getInstance().create(HttpService::class.java).collect(type,it.id)
                    .compose(HttpTransformer(this))
                    .subscribe(object : HttpObserver<String, String>(this) {
                        override fun onSuccess(data: String) {
                            // The same toggle-on-success pattern as likeRequest, applied to
                            // isCollect.
                            isCollect = !isCollect
                            setIconState()
                            UserManager.refreshUserInfo()
                        }

                    })
        }

    }

    /**
     * Each state draws its icon at the start side of the text. The two icons are set independently
     * from isLike and isCollect.
     */
    private fun setIconState() {
        findViewById<TextView>(R.id.tvLike).setCompoundDrawablesRelativeWithIntrinsicBounds(if (isLike) R.drawable.icon_detail_bottom_like_on else R.drawable.icon_detail_bottom_like, 0, 0, 0)
        findViewById<TextView>(R.id.tvCollect).setCompoundDrawablesRelativeWithIntrinsicBounds(if (isCollect) R.drawable.icon_detail_bottom_collect_on else R.drawable.icon_detail_bottom_collect, 0, 0, 0)
    }

    private fun initAdapter() {
        // An entry's view type is its itemType (1, 2 or 3 from requestData). The providers added
        // below must declare those same types.
        mAdapter = object : BaseProviderMultiAdapter<RecipeDetailsEntity>() {
            override fun getItemType(data: List<RecipeDetailsEntity>, position: Int): Int =
                    data[position].itemType
        }
        mAdapter?.addItemProvider(MaterialProvider())
        mAdapter?.addItemProvider(CookingStepProvider(this))
        mAdapter?.addItemProvider(RecommendedRecipeProvider())

        mAdapter?.run {
            // Any existing header is removed first, so running initAdapter again does not add the
            // header twice.
            removeAllHeaderView()
            addHeaderView(headerView)
        }
        // Items load later, in requestData, through setNewInstance.
        findViewById<SwipeRecyclerView>(R.id.srv_recycler_view).recyclerView.adapter = mAdapter

    }

}
