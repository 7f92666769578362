/*
 * Builds an explicit intent for each app screen, puts the arguments in as extras under fixed
 * string keys, and starts that screen from the given context. The keys are plain string literals
 * with no shared constants, so any screen reading them must use exactly the same spelling. The
 * Category overload of startMenuListActivity picks a destination from the category's field value.
 * startMenuDetailsActivity works out a single menu id from an entity or a raw id before it
 * launches.
 */
package com.yp.meishi.manager

import android.content.Context
import android.content.Intent
import com.yp.meishi.MainActivity
import com.yp.meishi.entity.Category
import com.yp.meishi.entity.MenuEntity
import com.yp.meishi.manager.video.CacheConstantsDataUtils
import com.yp.meishi.ui.activity.ClassRoomMenuListActivity
import com.yp.meishi.ui.activity.CollectActivity
import com.yp.meishi.ui.activity.FoodDetailsActivity
import com.yp.meishi.ui.activity.MenuDetailsActivity
import com.yp.meishi.ui.activity.MenuListActivity
import com.yp.meishi.ui.activity.SearchResultActivity
import com.yp.meishi.ui.activity.VideoPlayActivity
import com.yp.meishi.ui.activity.WebViewActivity

/**
 * 页面跳转的工具类
 */
object ActivityJumpManager {
    /**
     * 主页面
     */
    fun startMainActivity(context: Context, position: Int = 0) {
        val intent=Intent(context,MainActivity::class.java)
        // The position is passed through as an int extra. It defaults to 0, and the shicai branch
        // of the Category overload passes 2.
        intent.putExtra("position",position)
        context.startActivity(intent)
    }

    /**
     * 视频播放
     */
    fun startVideoPlayActivity(context: Context,position: Int,page: Int,service:String){
        val intent=Intent(context,VideoPlayActivity::class.java)
        intent.putExtra("position",position)
        intent.putExtra("page",page)
        intent.putExtra("service",service)
        context.startActivity(intent)
    }

    /**
     * 菜单列表
     */
    fun startMenuListActivity(context: Context, categoryType:String,category: Category? = null, categoryList:ArrayList<Category>?=null,title:String?=null){
        val intent=Intent(context,MenuListActivity::class.java)
        // All four extras are put even when their values are null, so the receiver finds each key
        // present with a null value rather than missing.
        intent.putExtra("categoryType",categoryType)
        intent.putExtra("category",category)
        intent.putExtra("title",title)
        intent.putExtra("categoryList",categoryList)
        context.startActivity(intent)
    }

    /**
     * 菜单列表
     */
    fun startMenuListActivity(context: Context,item:Category){
        // Only the seven listed field values lead anywhere. Any other field matches no branch, and
        // nothing is started.
        when(item.field){
            "shicai"->{//食材
                // A shicai category does not open a list. It goes back to the main screen with
                // position 2.
                startMainActivity(context,2)
            }
            "category"->{//分类
                // A category item passes the tapped item itself, with no sibling list and no
                // title.
                startMenuListActivity(context,item.field,item)
            }
            "caixi"->{//菜系
                // The remaining branches pass no single category. They pass a copy of the matching
                // group from the cached full category set, plus a fixed title. If the cache or
                // that group is null, the list extra is null; for example, an uncached caixi tap
                // still opens the list with title 菜系 but no categories.
                startMenuListActivity(context,item.field,null, CacheConstantsDataUtils.allCategory?.caixi?.let { ArrayList(it) },"菜系")
            }
            "flavor"->{//口味
                startMenuListActivity(context,item.field,null, CacheConstantsDataUtils.allCategory?.flavor?.let { ArrayList(it) },"味道")
            }
            "degree"->{//烹饪难度
                startMenuListActivity(context,item.field,null, CacheConstantsDataUtils.allCategory?.degree?.let { ArrayList(it) },"烹饪难度")
            }
            "time"->{//烹饪时间
                startMenuListActivity(context,item.field,null, CacheConstantsDataUtils.allCategory?.time?.let { ArrayList(it) },"烹饪时间")
            }
            "way"->{//烹饪方式
                startMenuListActivity(context,item.field,null, CacheConstantsDataUtils.allCategory?.way?.let { ArrayList(it) },"烹饪方式")
            }
        }
    }

    /**
     * 原料详情
     */
    fun startFoodDetailsActivity(context: Context, foodId:Int, title:String){
        val intent=Intent(context,FoodDetailsActivity::class.java)
        intent.putExtra("foodId",foodId)
        intent.putExtra("title",title)
        context.startActivity(intent)
    }


    /**
     * 菜单详情
     */
    fun startMenuDetailsActivity(context: Context, menuEntity:MenuEntity?=null, menuId:Int?=null, title:String?=null, type: Int?=null){
        val intent=Intent(context,MenuDetailsActivity::class.java)
        // The menu id is chosen in this order: a nonzero item_id, then a nonzero id, then the
        // menuId argument. For example, an entity with item_id 0 and id 15 gives 15, and item_id 7
        // gives 7 whatever id is. If both are 0, the menuId argument is kept, and it may be null.
        var menu=menuId
        if (menuEntity!=null){
            if (menuEntity.item_id!=0){
                menu=menuEntity.item_id
            }else if (menuEntity.id!=0){
                menu=menuEntity.id
            }
        }
        intent.putExtra("menuId",menu)
        // Values taken from the entity are used when present, and the title and type arguments
        // serve only as fallbacks.
        intent.putExtra("title",menuEntity?.title ?: title)
        intent.putExtra("type",menuEntity?.type ?: type)
        context.startActivity(intent)
    }

    /**
     * webview
     */
    fun startWebViewActivity(context: Context,url:String? = null,title:String,html:String? = null){
        val intent=Intent(context,WebViewActivity::class.java)
        // Both url and html are optional, and both are put as given, nulls included.
        // JumpConfigManager supplies only the url.
        intent.putExtra("url",url)
        intent.putExtra("title",title)
        intent.putExtra("html",html)
        context.startActivity(intent)
    }

    /**
     * 收藏
     */
    fun startCollectActivity(context: Context, type:Int, title:String){
        val intent=Intent(context,CollectActivity::class.java)
        intent.putExtra("type",type)
        intent.putExtra("title",title)
        context.startActivity(intent)
    }

    /**
     * 搜索结果
     */
    fun startSearchResultActivity(context: Context, keywords:String){
        val intent=Intent(context,SearchResultActivity::class.java)
        intent.putExtra("keywords",keywords)
        context.startActivity(intent)
    }

    /**
     * 菜谱学堂列表
     */
    fun startClassRoomMenuListActivity(context: Context, categoryId:Int,title:String){
        val intent=Intent(context,ClassRoomMenuListActivity::class.java)
        intent.putExtra("categoryId",categoryId)
        intent.putExtra("title",title)
        context.startActivity(intent)
    }

}
