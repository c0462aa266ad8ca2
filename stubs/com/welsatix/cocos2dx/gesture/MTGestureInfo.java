// Stand-in for the app's native effects engine (com.welsatix.cocos2dx.gesture.MTGestureInfo): the
// gestures of one frame as the effects engine takes them (serialised to JSON by the app).
package com.welsatix.cocos2dx.gesture;

import java.util.ArrayList;
import java.util.List;

public class MTGestureInfo {
    public static class GesturesBean {
        public int type;
        public float x;
        public float y;

        public GesturesBean(int type, float x, float y) {
            this.type = type;
            this.x = x;
            this.y = y;
        }
    }

    public List<GesturesBean> gestures = new ArrayList<>();
}
