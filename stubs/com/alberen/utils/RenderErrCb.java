// Stand-in for the app's native beauty/effects renderer (com.alberen.utils.RenderErrCb): render
// error reports.
package com.alberen.utils;

public interface RenderErrCb {
    void onErr(int errCode, int errInfo);
}
