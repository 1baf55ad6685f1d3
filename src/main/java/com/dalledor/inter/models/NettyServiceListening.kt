/*
 * Callback with a single method that receives an integer type and returns nothing.
 */
package com.dalledor.inter.models

interface NettyServiceListening {
    fun isNettyLink(type : Int)
}
