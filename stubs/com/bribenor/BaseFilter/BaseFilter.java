// Stand-in for the app's native video/effects engine (com.bribenor.BaseFilter.BaseFilter): a
// shader program with uniforms. Programs are built only on a thread with a current EGL context;
// without one there is no program, uniform locations are -1 and values are only remembered.
package com.bribenor.BaseFilter;

import android.opengl.GLES20;

import com.bribenor.BaseGLUtils;

import java.util.HashMap;
import java.util.Map;

public class BaseFilter {
    /** What a filter asks of the node that uses it. */
    public interface BaseFilterListener {
        int onGetSourceWidth(int index);

        int onGetSourceHeight(int index);
    }

    protected String mVertexShader;
    protected String mFragmentShader;
    protected int mProgram;
    protected boolean mTransparent;
    protected BaseGLUtils.BlendSrcType mBlendSrcType = BaseGLUtils.BlendSrcType.BLEND_SRC_NONE;
    private final Map<Integer, float[]> mPendingValues = new HashMap<>();
    protected BaseFilterListener mListener;

    protected BaseFilter() {
    }

    public BaseFilter(String vertexShader, String fragmentShader) {
        setShaderString(vertexShader, fragmentShader);
    }

    protected void setShaderString(String vertexShader, String fragmentShader) {
        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;
    }

    /** Builds the program (when a GL context is current) and calls onInit; -1 on failure. */
    public int init(BaseFilterListener listener) {
        mListener = listener;
        mProgram = BaseGLUtils.linkProgram(mVertexShader, mFragmentShader);
        onInit();
        return mProgram != 0 ? 0 : -1;
    }

    protected void onInit() {
    }

    public int getProgram() {
        return mProgram;
    }

    public int getLocationOfUniform(String name) {
        return mProgram == 0 ? -1 : GLES20.glGetUniformLocation(mProgram, name);
    }

    public int getLocationOfAttribute(String name) {
        return mProgram == 0 ? -1 : GLES20.glGetAttribLocation(mProgram, name);
    }

    public void setTransparent(boolean transparent, BaseGLUtils.BlendSrcType blendSrcType) {
        mTransparent = transparent;
        mBlendSrcType = blendSrcType;
    }

    public boolean isTransparent() {
        return mTransparent;
    }

    protected void setFloat(int location, float value) {
        setFloatArray(location, new float[]{value});
    }

    protected void setFloatVec2(int location, float[] value) {
        setFloatArray(location, value);
    }

    protected void setFloatVec3(int location, float[] value) {
        setFloatArray(location, value);
    }

    protected void setFloatVec4(int location, float[] value) {
        setFloatArray(location, value);
    }

    protected void setUniformMatrix3f(int location, float[] value) {
        setFloatArray(location, value);
    }

    protected void setUniformMatrix4f(int location, float[] value) {
        setFloatArray(location, value);
    }

    private void setFloatArray(int location, float[] value) {
        if (location < 0 || value == null) {
            return;
        }
        synchronized (mPendingValues) {
            mPendingValues.put(location, value.clone());
        }
    }

    public void release() {
        mProgram = 0;
        synchronized (mPendingValues) {
            mPendingValues.clear();
        }
    }
}
