package com.czt.mp3recorder;

import java.io.Serializable;

/**
 * Serializable, so Mp3Client can pass the listener to the service as an Intent extra.
 */
public interface OnRecordListener extends Serializable {

    void onConnectStateChanged(RecordState state, String string);
}
