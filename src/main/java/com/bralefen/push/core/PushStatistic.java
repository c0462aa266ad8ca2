/*
 * Reports push events to EventAgentWrapper, keyed by a trace id that getTraceId picks from the
 * message.
 */
package com.bralefen.push.core;

import android.content.Context;

import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushBean;
import com.bralefen.push.bean.PushLiveBean;
import com.bralefen.statistics.EventAgentWrapper;

public class PushStatistic {


    /**
     * 返回打点对应的traceId。
     */
    public final static String getTraceId(BasePushMessage b) {
        String traceId = null;
        if (b == null) {
            return null;
        }
        // Live beans of type 2 or 6 use their live id. Every other message, including other live
        // types, uses mTraceid.
        if (b instanceof PushLiveBean && (b.mType == 2 || b.mType == 6)) {
            traceId = ((PushLiveBean) b).mLiveid;
        } else {
            traceId = b.mTraceid;
        }
        return traceId;
    }

    public static final void reportPushReceived(PushBean b, Context context) {
        if (b == null) {
            return;
        }
        BasePushMessage msg = b.mBasePushMessage;
        String traceId = getTraceId(msg);
        // Uses the mType of the PushBean itself, not of the inner message, and passes 1 where
        // reportPushShown passes 3. A null inner message gives a null trace id.
        EventAgentWrapper.onPushEvent(context, traceId, 1, String.valueOf(b.mType));
    }

    /**
     * msg must be non-null: getTraceId accepts null, but msg.mType is read directly.
     */
    public static final void reportPushShown(BasePushMessage msg, Context context) {
        String traceId = getTraceId(msg);
        EventAgentWrapper.onPushEvent(context, traceId, 3, String.valueOf(msg.mType));
    }

    public static final void reportPushEvent(String traceId, int action, Context context) {
        // Puts the given action in the argument where the other methods pass the message type,
        // with 3 as the fixed code.
        EventAgentWrapper.onPushEvent(context, traceId, 3, String.valueOf(action));
    }

}
