package com.bralefen.bean.feed;

import android.text.TextUtils;

import com.bralefen.bean.NewNobleBean;

/**
 * Party room state as the sync pull sends it under "p_room" and "live_state".
 */
public class PRoomBean {

    public String prname;
    public String cover;
    public String background;
    public String live_status;
    public long time;
    public long live_start_time;
    public long live_deduction_time;
    public int audio_profile;
    public int audio_scenario;
    public NewNobleBean new_noble;

    public boolean isValid() {
        return !TextUtils.isEmpty(live_status);
    }

    public boolean isValidAudioProfile() {
        return audio_profile > 0 && audio_scenario > 0;
    }
}
