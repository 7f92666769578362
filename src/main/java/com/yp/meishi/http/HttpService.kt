/*
 * Declares the Retrofit client for a recipe, ingredient, short-video and course backend in which
 * every call targets the same root path "/". The operation is chosen by a "service" parameter
 * whose default value names it. Each method's Kotlin default supplies that value at the call site,
 * so callers normally leave it out and pass only the business fields. Every method except one
 * sends form-encoded POST bodies, and every method returns an RxJava Observable of Root wrapping
 * the typed payload. Several methods share one service name and differ only in a typeid or
 * classify default and in the element type that the response is parsed into.
 */
package com.yp.meishi.http

import com.garleria.corelibrary.manager.UserInfo
import com.yp.meishi.entity.AllCategoryEntity
import com.yp.meishi.entity.Banner
import com.yp.meishi.entity.Category
import com.yp.meishi.entity.CourseIndexEntity
import com.yp.meishi.entity.FoodDetailsEntity
import com.yp.meishi.entity.GoodCategoryEntity
import com.yp.meishi.entity.HomeDataEntity
import com.yp.meishi.entity.MenuDetailsEntity
import com.yp.meishi.entity.MenuEntity
import com.yp.meishi.entity.OssSTSEntity
import com.yp.meishi.entity.Root
import com.yp.meishi.entity.SearchIngredientsEntity
import com.yp.meishi.entity.ShortVideo
import com.yp.meishi.entity.SystemEntity

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Because the path never varies, two methods are told apart only by their service value and any
 * extra fields. Some methods share a service name and differ only in a default typeid or classify
 * value and in their declared return type. Changing one of those defaults without changing the
 * return type would parse one kind of record as another.
 */
interface HttpService {

    /**
     * Unlike the rest of the interface, this is a GET, so the phone number and service name go
     * into the URL query string rather than a form body. With the defaults, a call with "123" as
     * the phone produces "/?phone=123&service=App.Sms.SendSms".
     */
    @GET("/")
    fun sendCode(
        @Query("phone") phone: String,
        @Query("service") service: String = "App.Sms.SendSms"
    ): Observable<Root<Any>>

    @FormUrlEncoded
    @POST("/")
    fun login(
        @Field("phone") phone: String,
        @Field("code") code: String,
        @Field("service") service: String = "App.User.Login"
    ): Observable<Root<UserInfo>>

    @FormUrlEncoded
    @POST("/")
    fun setUserInfo(
        @Field("headimgurl") headImg: String?,
        @Field("nickname") nickname: String?,
        @Field("birthday") birthday: String?,
        @Field("sex") sex: String,
        @Field("description") introduce: String,
        @Field("service") service: String = "App.UserCenters.Profile"
    ): Observable<Root<String>>

    /**
     * The only field sent is the service name. No user-identifying field appears in this request,
     * yet the result is typed as a single UserInfo.
     */
    @FormUrlEncoded
    @POST("/")
    fun getUserInfo(
        @Field("service") service: String = "App.UserCenters.GetUserInfo"
    ): Observable<Root<UserInfo>>


    /**
     * This method shares its service name with getVideoCollectlist, and typeid is what separates
     * them. Here typeid defaults to 0 and the list is parsed as MenuEntity. So
     * getMenuCollectlist(2) sends page=2, typeid=0 and service=App.UserCenters.Collectlist.
     */
    @FormUrlEncoded
    @POST("/")
    fun getMenuCollectlist(
        @Field("page") page: Int,
        @Field("typeid") type: Int = 0,
        @Field("service") service: String = "App.UserCenters.Collectlist"
    ): Observable<Root<List<MenuEntity>>>

    /**
     * This is the same service as getMenuCollectlist, but typeid defaults to 3 and the elements
     * are parsed as ShortVideo. The default typeid must stay consistent with that element type.
     */
    @FormUrlEncoded
    @POST("/")
    fun getVideoCollectlist(
        @Field("page") page: Int,
        @Field("typeid") type: Int = 3,
        @Field("service") service: String = "App.UserCenters.Collectlist"
    ): Observable<Root<List<ShortVideo>>>

    /**
     * The content text is required. The phone and picture parameters are nullable and, as in
     * setUserInfo, are left out of the form body when null.
     */
    @FormUrlEncoded
    @POST("/")
    fun propose(
        @Field("phone") phone: String?,
        @Field("content") content: String,
        @Field("picture") picture: String?,
        @Field("service") service: String = "App.User.Propose"
    ): Observable<Root<String>>


    //用户注销
    @FormUrlEncoded
    @POST("/")
    fun cancellation(
        @Field("service") service: String = "App.UserCenters.Cancellation"
    ): Observable<Root<String>>


    //点赞/取消点赞
    @FormUrlEncoded
    @POST("/")
    fun good(
        @Field("id") id: Int,
        @Field("typeid") typeid: Int = 3,
        @Field("service") service: String = "App.UserCenters.Good"
    ): Observable<Root<String>>

    //收藏/取消收藏
    @FormUrlEncoded
    @POST("/")
    fun collect(
        @Field("typeid") typeid: Int,
        @Field("id") id: Int,
        @Field("service") service: String = "App.UserCenters.Collect"
    ): Observable<Root<String>>

    //短视频点赞列表
    @FormUrlEncoded
    @POST("/")
    fun getGoodVideoList(
        @Field("page") page: Int,
        @Field("typeid") typeid: Int = 3,
        @Field("service") service: String = "App.UserCenters.Goodlist"
    ): Observable<Root<List<ShortVideo>>>

    //菜谱点赞列表
    @FormUrlEncoded
    @POST("/")
    fun getGoodList(
        @Field("page") page: Int,
        @Field("typeid") typeid: Int = 0,
        @Field("service") service: String = "App.UserCenters.Goodlist"
    ): Observable<Root<List<MenuEntity>>>

    //菜谱分类
    @FormUrlEncoded
    @POST("/")
    fun getCategory(
        @Field("service") service: String = "App.Meishi.Getcategory"
    ): Observable<Root<List<Category>>>

    //全部分类（菜谱分类）
    @FormUrlEncoded
    @POST("/")
    fun getCaiPuCategory(
        @Field("service") service: String = "App.Meishi.GetCaiPuCategory"
    ): Observable<Root<AllCategoryEntity>>


    //按字段获取菜谱分类
    @FormUrlEncoded
    @POST("/")
    fun getCaiPuCategoryByField(
        @Field("field") field: String,
        @Field("service") service: String = "App.Meishi.GetCaiPuCategory"
    ): Observable<Root<List<Category>>>

    //热门列表
    @FormUrlEncoded
    @POST("/")
    fun getHotList(
        @Field("page") page: Int,
        @Field("limit") limit: Int = 10,
        @Field("service") service: String = "App.Meishi.Gethotlist"
    ): Observable<Root<List<MenuEntity>>>

    //精品列表
    @FormUrlEncoded
    @POST("/")
    fun getJpList(
        @Field("page") page: Int,
        @Field("limit") limit: Int = 10,
        @Field("service") service: String = "App.Meishi.Getjplist"
    ): Observable<Root<List<MenuEntity>>>

    //首页接口
    @FormUrlEncoded
    @POST("/")
    fun homeData(
        @Field("service") service: String = "App.Meishi.Index"
    ): Observable<Root<HomeDataEntity>>

    //菜谱列表
    @FormUrlEncoded
    @POST("/")
    fun getMenuList(
        @Field("page") page: Int,
        @Field("category") category: String = "",
        @Field("caixi") caixi: String = "",
        @Field("time") time: String = "",
        @Field("flavor") flavor: String = "",
        @Field("way") way: String = "",
        @Field("typeid") typeid: String = "",
        @Field("limit") limit: Int = 10,
        @Field("service") service: String = "App.Meishi.GetLists"
    ): Observable<Root<List<MenuEntity>>>

    //菜谱详情
    @FormUrlEncoded
    @POST("/")
    fun getMenuDetail(
        @Field("id") id: Int,
        @Field("typeid") typeid: Int,
        @Field("service") service: String = "App.Meishi.GetDetail"
    ): Observable<Root<MenuDetailsEntity>>

    //搜索热门
    @FormUrlEncoded
    @POST("/")
    fun getHotKeywords(
        @Field("service") service: String = "App.Meishi.Hotsearch"
    ): Observable<Root<List<String>>>

    //搜索 菜谱
    @FormUrlEncoded
    @POST("/")
    fun search(
        @Field("page") page: Int,
        @Field("keywords") keywords: String = "",
        @Field("limit") limit: Int = 10,
        @Field("service") service: String = "App.Meishi.Search"
    ): Observable<Root<List<MenuEntity>>>

    //短视频-列表
    @FormUrlEncoded
    @POST("/")
    fun videoList(
        @Field("page") page: Int,
        @Field("category") category: String = "",
        @Field("limit") limit: Int = 10,
        @Field("service") service: String = "App.Shortv.Videolist"
    ): Observable<Root<List<ShortVideo>>>

    //获取系统信息
    @FormUrlEncoded
    @POST("/")
    fun getSystem(
        @Field("service") service: String = "App.Sys.System"
    ): Observable<Root<SystemEntity>>

    //获取stsOss上传
    @FormUrlEncoded
    @POST("/")
    fun getUploadKey(
        @Field("service") service: String = "App.Putdata.GetUploadKey"
    ): Observable<Root<OssSTSEntity>>

    //发布
    @FormUrlEncoded
    @POST("/")
    fun putVideo(
        @FieldMap map: Map<String, String>,
        @Field("service") service: String = "App.Putdata.Putvideo"
    ): Observable<Root<Any>>


    //发布
    @FormUrlEncoded
    @POST("/")
    fun putCook(
        @FieldMap map: MutableMap<String, Any>,
        @Field("service") service: String = "App.Putdata.Putcook"
    ): Observable<Root<Any>>

    //搜索食材
    @FormUrlEncoded
    @POST("/")
    fun getShiCai(
        @Field("keywords") keywords: String,
        @Field("service") service: String = "App.Putdata.GetShiCai"
    ): Observable<Root<List<SearchIngredientsEntity>>>

    //发布列表
    @FormUrlEncoded
    @POST("/")
    fun getMyPut(
        @Field("page") page: Int,
        @Field("classify") classify: Int,
        @Field("service") service: String = "App.UserCenters.Myput"
    ): Observable<Root<List<MenuEntity>>>

    //发布列表
    @FormUrlEncoded
    @POST("/")
    fun getMyGoodPut(
        @Field("page") page: Int,
        @Field("classify") classify: Int = 1,
        @Field("service") service: String = "App.UserCenters.Myput"
    ): Observable<Root<List<ShortVideo>>>


    //轮播图
    @FormUrlEncoded
    @POST("/")
    fun getBanner(
        @Field("service") service: String = "App.Course.GetBanner"
    ): Observable<Root<List<Banner>>>

    /**
     * This is the course counterpart of getCategory. It reuses the same Category element type but
     * names the App.Course.Getcategory service, so both category lists deserialize through one
     * class.
     */
    @FormUrlEncoded
    @POST("/")
    fun getCourseCategory(
        @Field("service") service: String = "App.Course.Getcategory"
    ): Observable<Root<List<Category>>>

    /**
     * Unlike the other paged lists here, the category comes first and page defaults to 1.
     * getCourseGetLists(5) therefore sends category=5, page=1, limit=10 and
     * service=App.Course.GetLists. Later pages need page passed explicitly.
     */
    @FormUrlEncoded
    @POST("/")
    fun getCourseGetLists(
        @Field("category") category: Int,
        @Field("page") page: Int = 1,
        @Field("limit") limit: Int = 10,
        @Field("service") service: String = "App.Course.GetLists"
    ): Observable<Root<List<MenuEntity>>>

    /**
     * The only business field is the numeric id. The response is parsed as a single
     * FoodDetailsEntity rather than a list.
     */
    @FormUrlEncoded
    @POST("/")
    fun getShicaiDetails(
        @Field("id") id: Int,
        @Field("service") service: String = "App.Meishi.Shicai"
    ): Observable<Root<FoodDetailsEntity>>


    //食材分类
    @FormUrlEncoded
    @POST("/")
    fun getShiCaiList(
        @Field("service") service: String = "App.Meishi.GetShiCaiList"
    ): Observable<Root<GoodCategoryEntity>>


    //食材分类
    @FormUrlEncoded
    @POST("/")
    fun getShiCaiListByCatelog(
        @Field("pinyin") pinyin: String,
        @Field("service") service: String = "App.Meishi.GetShiCaiList"
    ): Observable<Root<GoodCategoryEntity>>


    //课程首页
    @FormUrlEncoded
    @POST("/")
    fun getCourseIndex(
        @Field("service") service: String = "App.Course.Index"
    ): Observable<Root<List<CourseIndexEntity>>>

}
