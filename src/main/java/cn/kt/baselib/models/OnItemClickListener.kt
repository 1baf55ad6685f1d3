/*
 * Callback for a clicked item and its position; data may be null.
 */
package cn.kt.baselib.models

interface OnItemClickListener<T> {
    fun onItemClick(data: T?, position: Int)
}
