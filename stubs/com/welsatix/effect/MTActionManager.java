// Stand-in for the app's native effects engine (com.welsatix.effect.MTActionManager): runs an
// effect's action script frame by frame. The script format belongs to the native engine, which is
// absent: init fails (-1 without the file, -2 otherwise) and update does nothing.
package com.welsatix.effect;

import java.io.File;

public class MTActionManager {
    public static final int ERROR_NO_FILE = -1;
    public static final int ERROR_NO_ENGINE = -2;

    private MTActionTargetListener listener;

    public int init(String configPath, MTActionTargetListener listener) {
        if (configPath == null || !new File(configPath).isFile()) {
            return ERROR_NO_FILE;
        }
        this.listener = listener;
        return ERROR_NO_ENGINE;
    }

    public void update() {
    }

    public void done() {
        listener = null;
    }
}
