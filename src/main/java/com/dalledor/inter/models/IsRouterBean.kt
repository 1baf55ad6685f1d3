/*
 * Pairs one in-progress trip, read and written only through isRouter() and setRouter(), with a
 * nullable list of timed-out trips.
 */
package com.dalledor.inter.models

import java.util.ArrayList

class IsRouterBean {
    /**
     * 行程中的数据
     */
    private var isRouter : TotalOrderBean? = null

    fun isRouter():TotalOrderBean? {
        return isRouter
    }

    fun setRouter(isRouter: TotalOrderBean?) {
        this.isRouter = isRouter
    }


    /**
     * 超时的是行程数据
     */

    var timeOutRouter : ArrayList<TotalOrderBean>? = null
}
