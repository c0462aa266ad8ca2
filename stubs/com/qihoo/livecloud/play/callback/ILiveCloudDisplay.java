// Stand-in for the 360 LiveCloud player SDK: the display a player renders to.
package com.qihoo.livecloud.play.callback;

public interface ILiveCloudDisplay {
    void setHandle(long handle);

    void startRender();

    void stopRender();
}
