/*
 * Holds one ingredient row of id, name and measure, checks whether the row is filled in, supplies
 * display fallbacks, and travels between components as a Parcelable.
 */
package com.yp.meishi.entity

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

data class AddIngredientsEntity(var ingredientsId: String?, var name: String?, var measure: String?) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString())

    override fun toString(): String {
        // Only ingredientsId and measure go into this JSON-style text; name is left out, and a
        // null field prints as null inside the quotes.
        return "{\"ingredientsId\":\"${ingredientsId}\",\"measure\":\"${measure}\"}"
    }
    fun isEditStatus():Boolean?{
        // A row counts as complete when it has a measure plus a name or an id; for example, no
        // name, id 12 and measure 1g gives true.
        if ((TextUtils.isEmpty(name)&&TextUtils.isEmpty(ingredientsId))||TextUtils.isEmpty(measure)){
            return false
        }
        return true
    }
    fun getDealName():String?{
        // Name takes priority over ingredientsId, and an empty string comes back when both are
        // empty.
        return if(!TextUtils.isEmpty(name)){
            name
        }else if(!TextUtils.isEmpty(ingredientsId)){
            ingredientsId
        }else{
            ""
        }
    }
    fun getDealMeasure():String?{
        return if(TextUtils.isEmpty(measure)){
            ""
        }else{
            measure
        }
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Same order as the Parcel constructor reads them
        parcel.writeString(ingredientsId)
        parcel.writeString(name)
        parcel.writeString(measure)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AddIngredientsEntity> {
        override fun createFromParcel(parcel: Parcel): AddIngredientsEntity {
            return AddIngredientsEntity(parcel)
        }

        override fun newArray(size: Int): Array<AddIngredientsEntity?> {
            return arrayOfNulls(size)
        }
    }
}
