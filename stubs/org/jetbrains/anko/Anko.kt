// Stand-in for the Anko library (org.jetbrains.anko), which no registry serves: the members the app calls.
package org.jetbrains.anko

import android.app.Activity
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import org.jetbrains.anko.internals.AnkoInternals

const val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT
const val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)

inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
    startActivityForResult(AnkoInternals.createIntent(this, T::class.java, params), requestCode)

inline fun <reified T : Service> Context.startService(vararg params: Pair<String, Any?>) =
    startService(AnkoInternals.createIntent(this, T::class.java, params))

inline fun <reified T : Service> Context.stopService(): Boolean =
    stopService(AnkoInternals.createIntent(this, T::class.java, emptyArray()))

fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.getMainLooper() === Looper.myLooper()) f() else Handler(Looper.getMainLooper()).post { f() }
}

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

val Context.notificationManager: NotificationManager
    get() = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

inline fun <reified T : View> View.find(id: Int): T = findViewById(id) as T

var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)

var View.backgroundColor: Int
    /**
     * Here a read compiles with only a deprecation warning and then throws
     * UnsupportedOperationException. Anko marks this getter deprecated at error level, so a read
     * does not compile.
     */
    @Deprecated("write only") get() = throw UnsupportedOperationException()
    set(v) = setBackgroundColor(v)

var View.backgroundDrawable: Drawable?
    get() = background
    set(value) { background = value }
