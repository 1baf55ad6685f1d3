/*
 * Open listener that logs every parallel-road switch type under the tag dm, and that subclasses
 * may extend.
 */
package cn.velviren.amaplib.models

import android.util.Log

import com.amap.api.navi.ParallelRoadListener

/**
 * 平行路切换回调，只记录日志
 */
open class MyParallelRoadListener : ParallelRoadListener {
    override fun notifyParallelRoad(parallelRoadType: Int) {
        Log.i("dm", "平行路切换 type = $parallelRoadType")
    }
}
