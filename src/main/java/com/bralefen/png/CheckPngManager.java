/*
 * Makes sure packaged texture resources are unpacked on storage and complete. prepareResource
 * builds the resource directory path and asks getConfigDirName which config name to use.
 * checkTextures then compares each texture's configured frame count with the files actually
 * present. If the check is skipped or fails, the directory is deleted and the zip asset is copied
 * out and extracted again. All work runs under the class lock, so calls never interleave.
 */
package com.bralefen.png;

import android.text.TextUtils;

import com.engine.utils.JSONUtils;
import com.bralefen.env.AppEnvLite;
import com.bralefen.live.hd.FaceuObject;
import com.bralefen.utils.FileUtilsLite;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

public class CheckPngManager {

    /**
     * Returns true only when the config parses into a textures list with no null entry and each
     * texture directory holds at least its frame count; an empty list counts as complete.
     * currentFacuDir is joined directly to the image name, so it must end with a separator.
     */
    public static synchronized boolean checkTextures(String currentFacuDir, String currentConfigDir) {

        boolean isExisted = false;

        if (!TextUtils.isEmpty(currentFacuDir) && !TextUtils.isEmpty(currentConfigDir)) {

            File configFile = new File(currentConfigDir);
            if (configFile.isFile()) {

                try {
                    FileInputStream fileInputStream = new FileInputStream(currentConfigDir);
                    InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                    // Lines are joined without their line breaks before the JSON is parsed.
                    StringBuffer stringBuffer = new StringBuffer("");
                    String str = "";
                    while ((str = bufferedReader.readLine()) != null) {
                        stringBuffer.append(str);
                    }
                    bufferedReader.close();
                    inputStreamReader.close();
                    FaceuObject faceuObject = JSONUtils.fromJson(FaceuObject.class, stringBuffer.toString());

                    if (faceuObject != null && faceuObject.getTextures() != null) {
                        List<FaceuObject.Texture> textures = faceuObject.getTextures();

                        isExisted = true;
                        for (int i = 0; i < textures.size(); i++) {
                            FaceuObject.Texture texture = textures.get(i);

                            if (texture == null) {
                                isExisted = false;
                                break;
                            }

                            // Example: a frame count of 5 with 4 entries in the directory gives
                            // false; a missing directory makes listFiles return null, also false.
                            File facuFiles = new File(currentFacuDir + texture.getImageName());
                            File[] files = facuFiles.listFiles();

                            // 目录下的文件数少于配置的数量即视为资源不完整
                            if (files == null || files.length < texture.getFrameCount()) {
                                isExisted = false;
                                break;
                            }
                        }
                    }

                } catch (Exception e) {
                    // Read or parse failures happen before isExisted is set, so they leave the
                    // result false.
                    e.printStackTrace();
                }
            }
        }

        return isExisted;
    }

    /**
     * Returns only a name, not a path: "configland" when that entry exists under baseDir,
     * otherwise "config", which is also returned for an empty baseDir. Example: baseDir "/a/b"
     * checks "/a/b/configland".
     */
    public static synchronized String getConfigDirName(String baseDir) {
        String currentConfigDir = "configland";

        if (!TextUtils.isEmpty(baseDir)) {

            String baseTemp = baseDir;
            if (!baseDir.endsWith(File.separator)) {
                baseTemp = baseTemp + File.separator;
            }
            File file = new File(baseTemp + currentConfigDir);
            if (file.exists()) {
                return currentConfigDir;
            }
        }

        currentConfigDir = "config";
        return currentConfigDir;
    }

    /**
     * True only for an existing directory with two or more entries; plain files, missing paths and
     * a single entry give false.
     */
    public static synchronized boolean hasMultipleFiles(String path) {
        boolean result = false;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 1) {
                    result = true;
                }
            }
        }
        return result;
    }
    public static boolean isDisabled() {
        synchronized (CheckPngManager.class) {
        }
        return false;
    }

    /**
     * Returns true only when checkExisted is set, the directory exists and checkTextures passes.
     * Otherwise it rebuilds the resources and returns false even when extraction succeeds, so
     * false does not mean failure.
     */
    public static synchronized boolean prepareResource(String from, String sdcardRootPath, String relativePngDir, boolean checkExisted) {

        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(sdcardRootPath) || TextUtils.isEmpty(relativePngDir)) {
            return false;
        }

        String baseTemp = sdcardRootPath;
        if (!sdcardRootPath.endsWith(File.separator)) {
            baseTemp = baseTemp + File.separator;
        }

        File baseFile = new File(baseTemp);
        if (!baseFile.exists()) {
            // The root is created so the asset copy below has a target directory.
            baseFile.mkdirs();
        }

        String relativePngDirTemp = relativePngDir;
        if (!relativePngDir.endsWith(File.separator)) {
            relativePngDirTemp = relativePngDirTemp + File.separator;
        }

        String currentFacuDir = baseTemp + relativePngDirTemp;
        File currentFacuFile = new File(currentFacuDir);

        // getConfigDirName receives the directory with a trailing separator, so the config path
        // becomes root + relativePngDir + "config" or "configland".
        String currentConfigDir = currentFacuDir + getConfigDirName(currentFacuDir);
        if (currentFacuFile.exists() && checkExisted) {
            if (checkTextures(currentFacuDir, currentConfigDir)) {
                return true;
            }
        }

        // Whatever is left from an incomplete or unchecked copy is removed before extracting.
        FileUtilsLite.deleteFile(currentFacuDir);

        // The asset named by from is copied to the root under the same name and unzipped into the
        // root. The zip copy is deleted only after a successful unzip.
        if (FileUtilsLite.copyAssetFile(AppEnvLite.getContext(), from, baseTemp + from)) {
            boolean zipResult = FileUtilsLite.unzip(baseTemp + from, baseTemp);
            if (zipResult) {
                FileUtilsLite.deleteFile(baseTemp + from);
            }
        }

        return false;
    }
}
