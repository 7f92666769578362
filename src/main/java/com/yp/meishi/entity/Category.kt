/*
 * Holds a category record with defaulted fields and makes it Parcelable so it can travel in
 * Android Intents or Bundles. The parcel carries no field names, so the secondary constructor must
 * read the ten fields in exactly the order and types that writeToParcel writes them. CategoryType
 * lists the allowed type strings, and CategoryAnnotation limits annotated String values to them at
 * lint time.
 */
package com.yp.meishi.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringDef

data class Category(
    var catalog: String = "",
    var id: Int = 0,
    var name: String = "",
    var picture: String = "",
    var field: String = "",
    var parent_id: Int = 0,
    var alias: String = "",
    var description: String = "",
    var keyword: String = "",
    var is_hot: Int = 0
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt()
    )


    object CategoryType {
        const val CATEGORY = "category"//分类
        const val CAIXI = "caixi"//菜系

        const val SHICAI = "shicai"//食材
        const val DEGREE = "degree"//难度
        const val WAY = "way"//方式
        const val FLAVOR = "flavor"//口味
        const val TIME = "time"//时间
    }


    /**
     * SOURCE retention keeps this check for lint only; it is absent from compiled code.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(
        CategoryType.CATEGORY,
        CategoryType.CAIXI,
        CategoryType.SHICAI,
        CategoryType.DEGREE,
        CategoryType.WAY,
        CategoryType.FLAVOR,
        CategoryType.TIME
    )
    annotation class CategoryAnnotation

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(catalog)
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(picture)
        parcel.writeString(field)
        parcel.writeInt(parent_id)
        parcel.writeString(alias)
        parcel.writeString(description)
        parcel.writeString(keyword)
        parcel.writeInt(is_hot)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Must be named CREATOR so the Parcelable framework finds it; newArray returns an all-null
     * array for the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<Category> {
        override fun createFromParcel(parcel: Parcel): Category {
            return Category(parcel)
        }

        override fun newArray(size: Int): Array<Category?> {
            return arrayOfNulls(size)
        }
    }

}
