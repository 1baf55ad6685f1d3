// Stand-in for Anko's RecyclerView listener holders (org.jetbrains.anko.recyclerview.v7.coroutines),
// which no registry serves: the handlers set in init run in the given context.
package org.jetbrains.anko.recyclerview.v7.coroutines

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class __RecyclerView_OnChildAttachStateChangeListener(private val context: CoroutineContext) :
    RecyclerView.OnChildAttachStateChangeListener {

    private var attached: (suspend (View) -> Unit)? = null
    private var detached: (suspend (View) -> Unit)? = null

    override fun onChildViewAttachedToWindow(view: View) {
        attached?.let { GlobalScope.launch(context) { it(view) } }
    }

    fun onChildViewAttachedToWindow(listener: suspend (View) -> Unit) {
        attached = listener
    }

    override fun onChildViewDetachedFromWindow(view: View) {
        detached?.let { GlobalScope.launch(context) { it(view) } }
    }

    fun onChildViewDetachedFromWindow(listener: suspend (View) -> Unit) {
        detached = listener
    }
}

class __RecyclerView_OnItemTouchListener(private val context: CoroutineContext) : RecyclerView.OnItemTouchListener {

    private var intercept: ((RecyclerView, MotionEvent) -> Boolean)? = null
    private var touch: (suspend (RecyclerView, MotionEvent) -> Unit)? = null
    private var disallow: (suspend (Boolean) -> Unit)? = null

    /**
     * This stub's intercept handler is a plain lambda called directly, and its result is the
     * answer. Anko instead launches a suspend handler and answers with a fixed returnValue passed
     * in when the handler is set.
     */
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean = intercept?.invoke(rv, e) ?: false

    fun onInterceptTouchEvent(listener: (RecyclerView, MotionEvent) -> Boolean) {
        intercept = listener
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        touch?.let { GlobalScope.launch(context) { it(rv, e) } }
    }

    fun onTouchEvent(listener: suspend (RecyclerView, MotionEvent) -> Unit) {
        touch = listener
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        disallow?.let { GlobalScope.launch(context) { it(disallowIntercept) } }
    }

    fun onRequestDisallowInterceptTouchEvent(listener: suspend (Boolean) -> Unit) {
        disallow = listener
    }
}
