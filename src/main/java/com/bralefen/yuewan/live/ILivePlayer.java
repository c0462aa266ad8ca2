/*
 * Base class for one audience player slot, holding the state shared with the manager: the item
 * being rendered, the last audio volume, the volume-indication flag and a weak reference to the
 * context. Subclasses implement the abstract playback methods. The display callbacks default to
 * no-ops, except setHandle.
 */
package com.bralefen.yuewan.live;

import android.content.Context;

import com.qihoo.livecloud.play.callback.ILiveCloudDisplay;
import com.qihoo.livecloudrefactor.hostin.main.PlayItemInfo;

import java.lang.ref.WeakReference;

public abstract class ILivePlayer implements ILiveCloudDisplay
{
    protected int mAudioVolume = 0;
    protected boolean mEnableAudioVolumeIndication = false;
    protected PlayItemInfo mRenderInfo;
    /**
     * Held weakly so a pooled player doesn't keep a context alive. getContext returns null before
     * init or once the context is collected.
     */
    protected WeakReference<Context> mContext;

    abstract void enableAudioVolumeIndication(boolean enable);

    abstract void setRenderInfo(PlayItemInfo info);

    abstract void stop(int options);

    public Context getContext()
    {
        return mContext != null ? mContext.get() : null;
    }

    public int getAudioVolume()
    {
        return mAudioVolume;
    }

    public PlayItemInfo getRenderItemInfo()
    {
        return mRenderInfo;
    }

    /**
     * The manager calls this before setRenderInfo, so a subclass can create its player with a
     * context when starting.
     */
    public void init(Context context)
    {
        mContext = new WeakReference<Context>(context);
    }

    public void setInBackground(boolean value)
    {

    }

    /**
     * When indication was requested earlier, possibly before a player existed, a new handle
     * applies it again.
     */
    @Override
    public void setHandle(long l)
    {
        if (mEnableAudioVolumeIndication)
        {
            enableAudioVolumeIndication(true);
        }
    }

    @Override
    public void startRender()
    {

    }

    @Override
    public void stopRender()
    {

    }
}
