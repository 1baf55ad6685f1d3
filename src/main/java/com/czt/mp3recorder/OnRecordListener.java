/*
 * Callback for a RecordState change with a text; Mp3Client keeps one through its setter.
 */
package com.czt.mp3recorder;

import java.io.Serializable;

public interface OnRecordListener extends Serializable {

    void onConnectStateChanged(RecordState state, String string);
}
