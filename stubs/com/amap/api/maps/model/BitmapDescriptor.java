// Stand-in for the AMap SDK class BitmapDescriptor (the SDK is not served for the JVM: native
// renderer, GPS device, route server). Keeps what an icon was made from; nothing is drawn.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.view.View;

public final class BitmapDescriptor {
    final int resourceId;
    final Bitmap bitmap;
    final View view;

    BitmapDescriptor(int resourceId, Bitmap bitmap, View view) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
        this.view = view;
    }
}
