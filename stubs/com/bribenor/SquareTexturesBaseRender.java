// Stand-in for the app's native video/effects engine (com.bribenor.SquareTexturesBaseRender): the
// plain node that draws its source as a textured rectangle (optionally through a filter).
package com.bribenor;

import com.bribenor.BaseFilter.BaseFilter;

public class SquareTexturesBaseRender extends BaseRender {
    protected final BaseFilter mFilter;

    public SquareTexturesBaseRender() {
        this(null);
    }

    public SquareTexturesBaseRender(BaseFilter filter) {
        mFilter = filter;
    }

    public BaseFilter getFilter() {
        return mFilter;
    }

    @Override
    public void release() {
        if (mFilter != null) {
            mFilter.release();
        }
        super.release();
    }
}
