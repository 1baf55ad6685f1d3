package cn.velviren.amaplib.naviUtils;

/**
 * 语音播报状态回调（TTSController）
 */
public interface ICallBack {

    /**
     * @param code 1：开始播报自己的文字，此时导航语音应停下；0：播报结束（或出错）
     */
    void onCompleted(int code);
}
