/*
 * Playback control operations, from starting with an optional object through release.
 */
package com.czt.mp3recorder;

/**
 * 播放接口
 */
public interface IPlayer {

    void start(Object object);

    void start();

    void pause();

    void resume();

    void seekTo(int ms);

    void stop();

    void release();

}
