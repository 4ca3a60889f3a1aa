/*
 * Holds a province name and id and makes them Parcelable so they can be passed through Android
 * bundles and intents.
 */
package com.allalix.career.batchline

import android.os.Parcel
import android.os.Parcelable

data class ProvinceEntity(var name:String?="",var proviceId:String?="") :Parcelable{
    /**
     * Fields are read in the same order writeToParcel writes them, and changing either order would
     * swap the values.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(proviceId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProvinceEntity> {
        override fun createFromParcel(parcel: Parcel): ProvinceEntity {
            return ProvinceEntity(parcel)
        }

        override fun newArray(size: Int): Array<ProvinceEntity?> {
            return arrayOfNulls(size)
        }
    }

}
