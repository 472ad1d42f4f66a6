/*
 * DVR transport and recording controls, each a boolean-returning key press such as play, pause,
 * stop, record or fast forward.
 */
package com.yo.tv.IPRemote.interfaces;

public interface ConnectedDeviceDVRInterface {
    public boolean Advance();
    public boolean FastForward();
    public boolean Pause();
    public boolean Play();
    public boolean Record();
    public boolean Replay();
    public boolean Review();
    public boolean Stop();
}
