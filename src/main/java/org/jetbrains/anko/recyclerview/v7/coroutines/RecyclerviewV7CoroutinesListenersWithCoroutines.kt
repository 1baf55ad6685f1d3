/*
 * Extension functions that create a listener tied to a coroutine context, which defaults to the
 * main dispatcher. Each one runs the caller's init block on it and then registers it on the
 * RecyclerView. Because init runs before registration, the handlers it configures are in place
 * before the listener can receive any event.
 */
package org.jetbrains.anko.recyclerview.v7.coroutines

import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

inline fun RecyclerView.onChildAttachStateChangeListener(context: CoroutineContext = Dispatchers.Main,
                                                                 init: __RecyclerView_OnChildAttachStateChangeListener.() -> Unit) {
    val listener =  __RecyclerView_OnChildAttachStateChangeListener(context)
    listener.init()
    addOnChildAttachStateChangeListener(listener)
}

inline fun RecyclerView.onItemTouchListener(context: CoroutineContext = Dispatchers.Main,
                                                    init: __RecyclerView_OnItemTouchListener.() -> Unit) {
    val listener =  __RecyclerView_OnItemTouchListener(context)
    listener.init()
    addOnItemTouchListener(listener)
}
