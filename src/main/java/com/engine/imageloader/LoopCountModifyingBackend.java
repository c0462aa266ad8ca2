package com.engine.imageloader;

import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.backend.AnimationBackendDelegate;

/**
 * Wraps an animated image's backend and plays it a fixed number of loops instead of the count the
 * file asks for. Everything else is passed through to the wrapped backend.
 */
public class LoopCountModifyingBackend extends AnimationBackendDelegate<AnimationBackend> {

    private final int loopCount;

    public LoopCountModifyingBackend(AnimationBackend animationBackend, int loopCount) {
        super(animationBackend);
        this.loopCount = loopCount;
    }

    @Override
    public int getLoopCount() {
        return loopCount;
    }
}
