/*
 * Each callback does nothing and the back-click callback reports the event as not handled, so
 * subclasses override only what they use.
 */
package cn.velviren.amaplib.models

import com.amap.api.navi.AMapNaviViewListener

/**
 * AMapNaviViewListener 的空实现，子类只重写需要的回调
 */
open class MyAMapNaviViewListener : AMapNaviViewListener {
    override fun onNaviCancel() {}

    /**
     * 返回 false：不拦截返回键
     */
    override fun onNaviBackClick(): Boolean = false

    override fun onNaviViewShowMode(showMode: Int) {}
}
