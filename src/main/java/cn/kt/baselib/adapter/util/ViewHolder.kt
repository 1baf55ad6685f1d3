/*
 * Wraps a RecyclerView item view so adapters can fetch child views by id and set text, text
 * colour, Fresco image URIs and click listeners on them. Every setter goes through bind, which
 * memoises id lookups in a SparseArray kept as the item view's tag, so repeated binds of a
 * recycled row skip findViewById.
 */
package cn.kt.baselib.adapter.util

import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import org.jetbrains.anko.textColor

class ViewHolder(private val mConvertView: View) : RecyclerView.ViewHolder(mConvertView) {

    /**
     * Finds a child view by id, caching lookups in a SparseArray stored as the item view's tag.
     */
    fun <T : View> bind(viewId: Int): T {
        // Reuses the cache left in the tag; this expects the tag to be null or the SparseArray put
        // there here, so other code must not store its own tag on this view.
        var viewArray: SparseArray<View>
        if (mConvertView.tag == null) {
            viewArray = SparseArray()
            mConvertView.tag = viewArray
        }else{
            viewArray = mConvertView.tag as SparseArray<View>
        }
        var childView : View? = viewArray.get(viewId)
        // A miss falls back to findViewById and stores the result, so the next bind of that id
        // costs only a SparseArray lookup.
        if(childView == null){
            childView = mConvertView.findViewById(viewId)
            viewArray.put(viewId,childView)
        }
        return childView as T
    }

    fun setText(resId: Int, text: CharSequence?) {
        val view = bind<View>(resId)
        // Ids whose view is not a TextView are ignored silently rather than failing.
        when (view) {
            is TextView -> bind<TextView>(resId).text = text
        }
    }

    /**
     * The colour resource is resolved to a colour int through the item view's context before it is
     * applied.
     */
    fun setTextColor(resId: Int, @ColorRes textColor: Int) {
        val view = bind<View>(resId)
        when (view) {
            is TextView -> bind<TextView>(resId).textColor = ContextCompat.getColor(mConvertView.context, textColor)
        }
    }

    fun setText(resId: Int, text: CharSequence?, type: TextView.BufferType?) {
        val view = bind<View>(resId)
        when (view) {
            is TextView -> bind<TextView>(resId).setText(text, type)
        }
    }

    /**
     * Does nothing unless the view is a SimpleDraweeView; a null url is passed on to it as is.
     */
    fun setImageURI(@IdRes resId: Int, url: String?) {
        val view = bind<View>(resId)
        when (view) {
            is SimpleDraweeView -> view.setImageURI(url)
        }
    }

    fun setOnClickListener(@IdRes resId: Int, l: View.OnClickListener) {
        bind<View>(resId).setOnClickListener(l)
    }
}
