/*
 * Keeps small pieces of app state in key-value preferences through SPUtils, under the CacheTag
 * keys: flags, a timestamp, a JSON-encoded SystemEntity and a JSON list of search keywords. Scalar
 * values are read and written straight through on every access. The SystemEntity is also held in
 * memory after it is first loaded or set. Keyword history is stored as a Gson-encoded string list
 * with the newest entry first.
 */
package com.yp.meishi.manager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garleria.corelibrary.utils.SPUtils
import com.yp.meishi.entity.SystemEntity

/**
 * 缓存管理类
 */
object CacheManager {
    interface CacheTag{
        companion object{
            /**
             * 历史记录
             */
            const val HISTORY_KEYWORDS="HISTORY_KEYWORDS"

            const val SYSTEM="SYSTEM"

            const val IS_SHOW_DIALOG="IS_SHOW_DIALOG"

            const val CURRENT_TIME="CURRENT_TIME"

            /**
             * 用户协议
             */
            const val User_Agreement="USER_AGREEMENT"
        }
    }

    /**
     * 是否显示过弹窗
     */
    fun isUserAgreementDialogShowed(): Boolean {
        // Returns false until setUserAgreementDialogShowed has run, and nothing here sets it back
        // to false.
        return SPUtils.getInstance().getBoolean(CacheTag.User_Agreement,false)
    }

    fun setUserAgreementDialogShowed() {
        SPUtils.getInstance().put(CacheTag.User_Agreement,true)
    }

    /**
     *读取当前的时间戳
     */
    var  currentTime : Long
        get() {
           // A value of -1 means no time has been stored yet.
           return SPUtils.getInstance().getLong(CacheTag.CURRENT_TIME,-1)
        }
        set(value) {
            SPUtils.getInstance().put(CacheTag.CURRENT_TIME,value)
        }

    var  isShowDialog : Boolean
        /**
         * JvmName keeps the Java accessor names as getIsShowDialog and setIsShowDialog instead of
         * Kotlin's default names for an is-prefixed property.
         */
        @JvmName("getIsShowDialog")
        get() {
            return SPUtils.getInstance().getBoolean(CacheTag.IS_SHOW_DIALOG,false)
        }
        @JvmName("setIsShowDialog")
        set(value) {
            SPUtils.getInstance().put(CacheTag.IS_SHOW_DIALOG,value)
        }


    fun getRuleByKey(s:String):CharSequence?{
        TODO("Not yet implemented")
    }


    /**
     * Holds the in-memory copy shared by getSystem and setSystem.
     */
    var systemEntity:SystemEntity?=null

    fun getSystem():SystemEntity?{
        // Checks the memory copy first; otherwise it decodes the stored JSON and keeps the result.
        // If nothing is stored, the copy stays null and the next call reads preferences again.
        if (systemEntity!=null){
            return systemEntity
        }
        val s= SPUtils.getInstance().getString(CacheTag.SYSTEM)
        if (!s.isNullOrEmpty()){
            systemEntity= Gson().fromJson(s,SystemEntity::class.java)
        }
        return systemEntity
    }

    fun setSystem(systemEntity: SystemEntity){
        // Updates memory and preferences together, so later getSystem calls agree whichever source
        // they read.
        this.systemEntity=systemEntity
        val s=Gson().toJson(systemEntity)
        SPUtils.getInstance().put(CacheTag.SYSTEM,s)
    }

    /**
     * 获取搜索的关键字
     */
    fun getHistoryKeywords():ArrayList<String>?{
        val s= SPUtils.getInstance().getString(CacheTag.HISTORY_KEYWORDS)
        // Gson returns null for an empty string such as the one clearHistoryKeywords writes, so
        // callers must handle a null list.
        return Gson().fromJson<ArrayList<String>>(s,object : TypeToken<ArrayList<String>>() {}.type)
    }

    /**
     * 设置搜索的关键字
     */
    fun setHistoryKeywords(keywords: ArrayList<String>?){
        val s=Gson().toJson(keywords)
        SPUtils.getInstance().put(CacheTag.HISTORY_KEYWORDS,s)
    }

    /**
     * 清除所有搜索关键字记录
     */
    fun clearHistoryKeywords(){
        // Clears the history by storing an empty string rather than removing the key, so
        // getHistoryKeywords then returns null.
        SPUtils.getInstance().put(CacheTag.HISTORY_KEYWORDS,"")
    }

    /**
     * 添加搜索的关键字
     */
    fun addHistoryKeywords(keywords: String){
        var historyKeywords=getHistoryKeywords()
        if (historyKeywords==null){
            historyKeywords= ArrayList()
        }
        // Removing the keyword and then inserting it at index 0 keeps each keyword once and moves
        // a repeat to the front. For example, [a, b] plus b becomes [b, a], and adding c then
        // gives [c, b, a].
        historyKeywords.remove(keywords)
        historyKeywords.add(0,keywords)
        setHistoryKeywords(historyKeywords)
    }


}
