/*
 * Parcelable choice item that Gson fills from JSON, where "code" maps to id and "child" maps to a
 * nested list of further SelectBean items.
 */
package com.dalledor.inter.ui.wallet.bank.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * @description : <p>选择bean</p>
 */
class SelectBean(
    @SerializedName("code")
    val id: String="",
    val name: String?=""
) : Parcelable {

    var isSelected = false
    var provincesName: String? = ""
    var citiesName: String? = ""

    @SerializedName("child")
    private val list: ArrayList<SelectBean>? = ArrayList()
    /**
     * Returns an empty list when list is null, which Gson can leave when the JSON carries "child":
     * null.
     */
    fun getList(): ArrayList<SelectBean>? {
        return list ?: ArrayList()
    }
    /**
     * Reads the fields in the same order writeToParcel writes them; changing one side alone shifts
     * every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().toString(),
        parcel.readString()) {
        isSelected = parcel.readByte() != 0.toByte()
        provincesName = parcel.readString()
        citiesName = parcel.readString()
    }

    /**
     * The child list is not written, so a copy rebuilt from a Parcel has an empty list.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeString(provincesName)
        parcel.writeString(citiesName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SelectBean> {
        override fun createFromParcel(parcel: Parcel): SelectBean {
            return SelectBean(parcel)
        }

        override fun newArray(size: Int): Array<SelectBean?> {
            return arrayOfNulls(size)
        }
    }
}
