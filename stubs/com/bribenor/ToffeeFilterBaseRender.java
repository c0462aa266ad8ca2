// Stand-in for the app's native video/effects engine (com.bribenor.ToffeeFilterBaseRender): draws
// its source through an animated shader effect (name, vertex and fragment shader source).
package com.bribenor;

public class ToffeeFilterBaseRender extends BaseRender {
    public static class ToffeeFilterInfo {
        public final String mName;
        public final String mVertexShader;
        public final String mFragmentShader;

        public ToffeeFilterInfo(String name, String vertexShader, String fragmentShader) {
            mName = name;
            mVertexShader = vertexShader;
            mFragmentShader = fragmentShader;
        }
    }

    protected final ToffeeFilterInfo mInfo;
    private float mCurrentTime;

    public ToffeeFilterBaseRender(ToffeeFilterInfo info) {
        mInfo = info;
    }

    public ToffeeFilterInfo getInfo() {
        return mInfo;
    }

    /** The effect's clock in seconds. */
    public void setCurrentTime(float seconds) {
        mCurrentTime = seconds;
    }

    public float getCurrentTime() {
        return mCurrentTime;
    }
}
