// Stand-in for the app's native video/effects engine (com.bribenor.BaseFilterBaseRender): draws
// its source through one of the engine's built-in filters (by filter type).
package com.bribenor;

public class BaseFilterBaseRender extends BaseRender {
    protected final int mFilterType;

    public BaseFilterBaseRender(int filterType) {
        mFilterType = filterType;
    }

    public int getFilterType() {
        return mFilterType;
    }
}
