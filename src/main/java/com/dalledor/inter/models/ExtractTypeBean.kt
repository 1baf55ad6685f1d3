/*
 * Lets code, name and isBind travel through a Parcel. writeToParcel writes the three fields in
 * order, and the Parcel constructor reads them back in that same order, so the two must change
 * together.
 */
package com.dalledor.inter.models

import android.os.Parcel
import android.os.Parcelable

class ExtractTypeBean() : Parcelable {
    var code: String? = null
    var name: String? = null
    var isBind: Int? = null

    constructor(parcel: Parcel) : this() {
        code = parcel.readString()
        name = parcel.readString()
        // The safe cast turns a missing or non-Int value into null instead of throwing.
        isBind = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(name)
        parcel.writeValue(isBind)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks for this object by the name CREATOR to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<ExtractTypeBean> {
        override fun createFromParcel(parcel: Parcel): ExtractTypeBean {
            return ExtractTypeBean(parcel)
        }

        override fun newArray(size: Int): Array<ExtractTypeBean?> {
            return arrayOfNulls(size)
        }
    }

}
