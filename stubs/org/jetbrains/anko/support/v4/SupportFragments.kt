// Stand-in for Anko's fragment helpers (org.jetbrains.anko.support.v4), which no registry serves;
// declared on androidx Fragment.
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import org.jetbrains.anko.internals.AnkoInternals
import java.io.Serializable

fun <T : Fragment> T.withArguments(vararg params: Pair<String, Any?>): T {
    val bundle = Bundle()
    // A value whose type matches none of the cases below ends in IllegalArgumentException in this
    // stub, where Anko's bundleOf throws AnkoException.
    params.forEach { (key, value) ->
        when (value) {
            null -> bundle.putSerializable(key, null)
            is Boolean -> bundle.putBoolean(key, value)
            is Int -> bundle.putInt(key, value)
            is Long -> bundle.putLong(key, value)
            is Double -> bundle.putDouble(key, value)
            is Float -> bundle.putFloat(key, value)
            is String -> bundle.putString(key, value)
            is CharSequence -> bundle.putCharSequence(key, value)
            is Bundle -> bundle.putBundle(key, value)
            is Parcelable -> bundle.putParcelable(key, value)
            is Serializable -> bundle.putSerializable(key, value)
            else -> throw IllegalArgumentException("Argument $key has wrong type ${value.javaClass.name}")
        }
    }
    arguments = bundle
    return this
}

inline fun <reified T : Activity> Fragment.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
    startActivityForResult(AnkoInternals.createIntent(requireActivity(), T::class.java, params), requestCode)
