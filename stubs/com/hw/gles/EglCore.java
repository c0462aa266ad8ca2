// Stand-in for the app's native video engine EGL holder (com.hw.gles.EglCore): the engine's EGL
// display and context that encoder surfaces are made with. The engine is not here; it only types
// the argument handed to the effects encoder.
package com.hw.gles;

public class EglCore {
}
