// Stand-in for EasyFloat (com.lzf.easyfloat, floating windows), which no registry serves: the members
// NetwortUtils calls. An activity float (CURRENT_ACTIVITY) is a view added to the window of the
// activity it was built with; an app float (any other pattern) is an overlay window of its own,
// added through the application's WindowManager above every screen, and needs the overlay
// permission, as the library's does.
package com.lzf.easyfloat

import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.FloatCallbacks
import com.lzf.easyfloat.interfaces.OnInvokeView
import com.lzf.easyfloat.permission.PermissionUtils

class EasyFloat {

    /** One float: its view, the activity that holds it and the callbacks it was built with. */
    private class FloatWindow(val activity: Activity, val view: View, val appFloat: Boolean, val callbacks: FloatCallbacks.Builder?)

    class Builder(private val activity: Context) {
        private var layoutId = 0
        private var invokeView: OnInvokeView? = null
        private var showPattern = ShowPattern.CURRENT_ACTIVITY
        private var sidePattern = SidePattern.DEFAULT
        private var tag: String? = null
        private var gravity = Gravity.TOP or Gravity.START
        private var offsetX = 0
        private var offsetY = 0
        private var widthMatch = false
        private var heightMatch = false
        private var callbacks: FloatCallbacks.Builder? = null

        fun setLayout(layoutId: Int, invokeView: OnInvokeView? = null) = apply { this.layoutId = layoutId; this.invokeView = invokeView }
        fun setShowPattern(showPattern: ShowPattern) = apply { this.showPattern = showPattern }
        fun setSidePattern(sidePattern: SidePattern) = apply { this.sidePattern = sidePattern }
        fun setTag(floatTag: String?) = apply { tag = floatTag }
        /**
         * Ignored here, since floats in this stub cannot be dragged at all, while the library's
         * floats are draggable unless this is set to false.
         */
        fun setDragEnable(dragEnable: Boolean) = this
        /**
         * Ignored here, and every app float is added with FLAG_NOT_FOCUSABLE; the library uses
         * this flag to let an EditText in the float take focus and the keyboard.
         */
        fun hasEditText(hasEditText: Boolean) = this
        fun setGravity(gravity: Int, offsetX: Int = 0, offsetY: Int = 0) = apply { this.gravity = gravity; this.offsetX = offsetX; this.offsetY = offsetY }
        fun setMatchParent(widthMatch: Boolean = false, heightMatch: Boolean = false) = apply { this.widthMatch = widthMatch; this.heightMatch = heightMatch }
        /**
         * Both animator setters are ignored here, so floats appear and vanish at once, whereas the
         * library plays enter and exit animations.
         */
        fun setAnimator(floatAnimator: Any?) = this
        fun setAppFloatAnimator(appFloatAnimator: Any?) = this
        fun registerCallback(builder: FloatCallbacks.Builder.() -> Unit) = apply { callbacks = FloatCallbacks.Builder().also(builder) }

        /** Creates the float; createResult tells whether it was. */
        fun show() {
            // Every pattern other than CURRENT_ACTIVITY is treated alike here and stays shown; in
            // the library FOREGROUND shows the float only while the app is in front and BACKGROUND
            // only while it is behind.
            val appFloat = showPattern != ShowPattern.CURRENT_ACTIVITY
            val host = activity as? Activity
            when {
                layoutId == 0 -> callbacks?.createResult?.invoke(false, "No layout exception. You need to set up the layout file.", null)
                host == null -> callbacks?.createResult?.invoke(false, "Context exception. Activity float need to pass in a activity context.", null)
                floats.containsKey(tag) -> callbacks?.createResult?.invoke(false, "Tag exception. You need to set different EasyFloat tag.", null)
                appFloat && !PermissionUtils.checkPermission(host) -> callbacks?.createResult?.invoke(false, "No permission exception. You need to turn on overlay permissions.", null)
                else -> {
                    val view = LayoutInflater.from(host).inflate(layoutId, null)
                    val side = when (sidePattern) {
                        SidePattern.TOP -> Gravity.TOP
                        SidePattern.DEFAULT -> 0
                    }
                    val width = if (widthMatch) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
                    val height = if (heightMatch) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
                    if (appFloat) {
                        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE
                        val params = WindowManager.LayoutParams(width, height, type,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT)
                        params.gravity = gravity or side
                        params.x = offsetX
                        params.y = offsetY
                        windowManager(host).addView(view, params)
                    } else {
                        val params = FrameLayout.LayoutParams(width, height, gravity or side)
                        params.leftMargin = offsetX
                        params.topMargin = offsetY
                        (host.window.decorView as ViewGroup).addView(view, params)
                    }
                    floats[tag] = FloatWindow(host, view, appFloat, callbacks)
                    invokeView?.invoke(view)
                    callbacks?.createResult?.invoke(true, null, view)
                    callbacks?.show?.invoke(view)
                }
            }
        }
    }

    companion object {
        private val floats = LinkedHashMap<String?, FloatWindow>()

        private fun windowManager(activity: Activity) = activity.application.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        @JvmStatic
        fun with(activity: Context): Builder = Builder(activity)

        @JvmStatic
        fun show(activity: Activity? = null, tag: String? = null) = find(activity, tag, false)?.let { setVisible(it, true) }

        @JvmStatic
        fun hide(activity: Activity? = null, tag: String? = null) = find(activity, tag, false)?.let { setVisible(it, false) }

        @JvmStatic
        fun dismiss(activity: Activity? = null, tag: String? = null) = find(activity, tag, false)?.let { remove(it) }

        @JvmStatic
        fun showAppFloat(tag: String? = null) = find(null, tag, true)?.let { setVisible(it, true) }

        @JvmStatic
        fun hideAppFloat(tag: String? = null) = find(null, tag, true)?.let { setVisible(it, false) }

        @JvmStatic
        fun dismissAppFloat(tag: String? = null) = find(null, tag, true)?.let { remove(it) }

        /** An activity float must belong to activity (or, without one, to any activity). */
        private fun find(activity: Activity?, tag: String?, appFloat: Boolean): FloatWindow? =
            floats[tag]?.takeIf { it.appFloat == appFloat && (appFloat || activity == null || it.activity == activity) }

        private fun setVisible(float: FloatWindow, visible: Boolean) {
            if ((float.view.visibility == View.VISIBLE) == visible) return
            float.view.visibility = if (visible) View.VISIBLE else View.GONE
            if (visible) float.callbacks?.show?.invoke(float.view) else float.callbacks?.hide?.invoke(float.view)
        }

        private fun remove(float: FloatWindow) {
            floats.values.remove(float)
            if (float.appFloat) windowManager(float.activity).removeView(float.view)
            else (float.view.parent as? ViewGroup)?.removeView(float.view)
            float.callbacks?.dismiss?.invoke()
        }
    }
}
