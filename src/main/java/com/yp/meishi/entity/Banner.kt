/*
 * Plain mutable holder for one banner's id, picture, title, type and url.
 */
package com.yp.meishi.entity

data class Banner(var item_id:Int,var picture:String,var title:String,var type:Int,var url:String)
