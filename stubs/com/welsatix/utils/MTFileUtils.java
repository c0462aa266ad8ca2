// Stand-in for the app's native effects engine (com.welsatix.utils.MTFileUtils): file helpers.
package com.welsatix.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class MTFileUtils {
    private MTFileUtils() {
    }

    public static boolean isPathExists(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    public static boolean isFileExists(String path) {
        return path != null && !path.isEmpty() && new File(path).isFile();
    }

    /** The file as UTF-8 text; null when it cannot be read. */
    public static String readFile(String path) {
        if (!isFileExists(path)) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
