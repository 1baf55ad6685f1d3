// Stand-in for the AMap SDK interface ParallelRoadListener (the SDK is not served for the JVM:
// native renderer, GPS device, route server). A straight emulated route has no parallel road, so
// the stand-in never calls it.
package com.amap.api.navi;

public interface ParallelRoadListener {
    void notifyParallelRoad(int parallelRoadType);
}
