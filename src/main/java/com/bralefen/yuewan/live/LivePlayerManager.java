/*
 * Owns a fixed pool of nine audience players, all of one type chosen by isUseAgoraPlayer when
 * initPlayer first runs. Callers assign items to slots with addAudiencePlayerLive, which records
 * each used slot, then call refreshUnPlayer to stop every slot not assigned since the previous
 * refresh. Volume, background and indication settings go out to every slot. destroy stops all
 * players but keeps the pool for reuse.
 */
package com.bralefen.yuewan.live;

import android.content.Context;
import android.widget.Toast;

import com.engine.logfile.HLog;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceCacheManagerLite;
import com.bralefen.network.utils.EmulatorCheck;
import com.bralefen.video_render.IVideoAudioVolumeListener;
import com.qihoo.livecloudrefactor.hostin.main.PlayItemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class LivePlayerManager
{
    public static final String TAG = "LivePlayerManager";
    private static final int MAX_AUDIENCE_PLAYER_NUM = 9;
    private boolean isInitPlayer;
    /**
     * The slot index is the position passed to addAudiencePlayerLive. The list stays empty until
     * initPlayer runs.
     */
    private List<ILivePlayer> audiencePlayers = new ArrayList<ILivePlayer>();
    /**
     * Holds the slots assigned since the last refresh or destroy. It may contain duplicates when a
     * slot is assigned twice, which the contains check ignores.
     */
    private List<Integer> recordAudiencePlayPosList = new ArrayList<Integer>();

    public LivePlayerManager()
    {

    }

    private boolean isUseAgoraPlayer(String roomId, int device)
    {
        boolean useAgora = true;
        boolean isEmulator = EmulatorCheck.getInstance().isEmulator();
        boolean isExistUid = PlayerConfigUtils.isExistUid();
        boolean isExistRoomId = PlayerConfigUtils.isExistRoomId(roomId);
        // AgoraPlayerRender is used unless the app runs on an emulator or neither a uid nor this
        // room id is configured. For example, a real device with only the room id configured still
        // uses it. The device argument doesn't affect the choice.
        if (isEmulator || (!isExistUid && !isExistRoomId))
        {
            useAgora = false;
        }
        HLog.d(TAG, "isUseAgoraPlayer:" + useAgora + ",isEmulator:" + isEmulator + ",isExistUid:" + isExistUid + ",isExistRoomId:" + isExistRoomId);
        // With the debug switch on, a long toast shows which player type was chosen.
        if (PreferenceCacheManagerLite.isWatchesDebugSwitchOn())
        {
            if (useAgora)
            {
                Toast.makeText(AppEnvLite.getContext(), "初始化声网播放器", Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(AppEnvLite.getContext(), "初始化视频云播放器", Toast.LENGTH_LONG).show();
            }
        }
        return useAgora;
    }

    public void addAudiencePlayerLive(Context context, PlayItemInfo info, int index)
    {
        // 添加需要渲染的窗口
        if (index >= 0 && index < audiencePlayers.size())
        {
            ILivePlayer render = audiencePlayers.get(index);
            render.init(context);
            render.setRenderInfo(info);
            recordAudiencePlayPosList.add(index);
        }
    }

    public void destroy()
    {
        for (int i = 0; i < audiencePlayers.size(); i++)
        {
            final ILivePlayer player = audiencePlayers.get(i);
            player.stop(0);
        }
        // isInitPlayer stays true, so the same players are reused after destroy.
        recordAudiencePlayPosList.clear();
    }

    public void enableAudioVolumeIndication(boolean enable)
    {
        for (int i = 0; i < audiencePlayers.size(); i++)
        {
            final ILivePlayer player = audiencePlayers.get(i);
            player.enableAudioVolumeIndication(enable);
        }
    }

    public Map<String, Integer> getAudioVolumesInfoMap()
    {
        Map<String, Integer> volumes = new Hashtable<String, Integer>();
        for (int i = 0; i < audiencePlayers.size(); i++)
        {
            final ILivePlayer player = audiencePlayers.get(i);
            int volume = player.getAudioVolume();
            // Negative volumes are reported as 0.
            if (volume < 0)
            {
                volume = 0;
            }
            PlayItemInfo renderInfo = player.getRenderItemInfo();
            // Slots without an item are skipped. Slots sharing a uid overwrite each other, and the
            // later index wins. Hashtable rejects null keys, so the uid must be set.
            if (renderInfo != null)
            {
                volumes.put(renderInfo.uid, volume);
            }
        }
        return volumes;
    }

    /** The same volumes as getAudioVolumesInfoMap, one entry per uid. */
    public IVideoAudioVolumeListener.AudioVolumeInfo[] getAudioVolumesInfo()
    {
        Map<String, Integer> volumes = getAudioVolumesInfoMap();
        List<IVideoAudioVolumeListener.AudioVolumeInfo> infos = new ArrayList<IVideoAudioVolumeListener.AudioVolumeInfo>();
        for (Map.Entry<String, Integer> entry : volumes.entrySet())
        {
            infos.add(new IVideoAudioVolumeListener.AudioVolumeInfo(entry.getKey(), entry.getValue()));
        }
        return infos.toArray(new IVideoAudioVolumeListener.AudioVolumeInfo[0]);
    }

    public void initPlayer(String uid, int device)
    {
        HLog.d(TAG, "initPlayer roomId:" + uid + ",isInitPlayer:" + isInitPlayer + ",audiencePlayers-size:" + audiencePlayers.size());
        // Only the first call builds the pool; later calls, even with another room id, keep the
        // existing player type.
        if (!isInitPlayer)
        {
            boolean isUseAgora = isUseAgoraPlayer(uid, device);
            HashMap<String, String> playerConfig = PlayerConfigUtils.getAgoraPlayerConfig();
            for (int i = 0; i < MAX_AUDIENCE_PLAYER_NUM; i++)
            {
                ILivePlayer render = null;
                if (isUseAgora)
                {
                    render = new AgoraPlayerRender(playerConfig);
                }
                else
                {
                    render = new CloudPlayerRender();
                }
                audiencePlayers.add(render);
            }
            isInitPlayer = true;
        }
    }

    /** 停止没有渲染的播放器*/
    public void refreshUnPlayer()
    {
        for (int i = 0; i < audiencePlayers.size(); i++)
        {
            // For example, if slots 0 and 2 were assigned since the last refresh, slots 1 and 3 to
            // 8 are stopped. The list is cleared afterwards, so the next refresh stops any slot
            // not assigned again in between.
            if (!recordAudiencePlayPosList.contains(i))
            {
                final ILivePlayer player = audiencePlayers.get(i);
                player.stop(0);
            }
        }
        recordAudiencePlayPosList.clear();
    }

    // 设置是否到后台
    public void setInBackground(boolean isInBackground)
    {
        for (int i = 0; i < audiencePlayers.size(); i++)
        {
            final ILivePlayer player = audiencePlayers.get(i);
            player.setInBackground(isInBackground);
        }
    }
}
