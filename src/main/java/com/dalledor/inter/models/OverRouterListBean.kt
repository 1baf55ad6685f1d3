/*
 * Holds the completed-trip count and list; the count defaults to 0 while the list is null.
 */
package com.dalledor.inter.models

import java.util.ArrayList

/**
 * 完成行程列表
 */
class OverRouterListBean {
    var routerCount :Int? = 0
    var completeRouterVoList :ArrayList<OverRouterBean>? = null
}
