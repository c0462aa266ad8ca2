package com.bralefen.push;

import com.bralefen.push.bean.BasePushMessage;

/**
 * Push type 158: a task of the user's task centre is finished. The header fields are all it
 * carries; the task flags are set when it arrives.
 */
public class PushMissionFinishedBean extends BasePushMessage {
}
