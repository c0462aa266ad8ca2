/*
 * Stores a plugin debug switch as the text "open" or "close" in a file under the FileUtilsLite
 * root directory. The enable and disable calls write that file and isDebugEnabled reads it back.
 */
package com.bralefen.plugin;

import com.bralefen.utils.FileUtilsLite;

import java.io.File;

public class PluginDebug {

  private static final String TAG = "PluginDebug";
  /**
   * 插件debug文件名
   */
  private static final String DEBUG_FILE_NAME = "hj_debug";

  /**
   * 禁用调试模式
   */
  public static void disableDebug() {
    FileUtilsLite.writeFile(FileUtilsLite.getRootDir() + File.separator + DEBUG_FILE_NAME, "close", false);
  }

  /**
   * 开启调试模式
   */
  public static void enableDebug() {
    FileUtilsLite.writeFile(FileUtilsLite.getRootDir() + File.separator + DEBUG_FILE_NAME, "open", false);
  }

  /**
   * 是否是插件调试模式
   * @return 是否是插件调试模式
   */
  public static boolean isDebugEnabled() {
    File file = new File(FileUtilsLite.getRootDir(), DEBUG_FILE_NAME);
    String content;
    if (file.exists()) {
      content = FileUtilsLite.readFile(file.getAbsolutePath());
      // Surrounding whitespace is ignored, and a missing file or any other content counts as
      // disabled.
      if (content != null && "open".equals(content.trim())) {
        return true;
      }
    }
    return false;
  }

}
