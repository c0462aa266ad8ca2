/*
 * Static path and file helpers used by the scene loader: they join paths, test existence, list
 * files by extension, split file names and read a file's text. listFilesByExtension returns an
 * empty list for a missing folder instead of failing.
 */
package net.melraro.gdxImpl;

import com.welsatix.utils.MTFileUtils;

import java.io.File;
import java.util.ArrayList;

public class RDBaseFile {
    private final static String TAG = "RDBaseFile";

    /**
     * Returns "" only when the joined path is empty; otherwise the text comes from
     * MTFileUtils.readFile.
     */
    public static String readFileContent(String folderPath, String fileName) {

        String configFilePath = joinPath(folderPath, fileName);
        if(!RDBaseFile.isNonEmpty(configFilePath)) {
            return "";
        }

        return MTFileUtils.readFile(configFilePath);
    }

    /**
     * True for directories as well as files.
     */
    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static ArrayList<String> listFilesByExtension(String folderPath, String extension) {
        ArrayList<String> gltfList = new ArrayList<>();

        File folder = new File(folderPath);

        // 遍历文件夹，加入fileName
        File[] files = folder.listFiles();

        // listFiles gives null for a missing path or a non-directory, so both cases yield an empty
        // list.
        if (files == null || files.length <= 0) {
            return gltfList;
        }

        for(int i = 0; i < files.length; ++i) {
            String fileName = files[i].getName();
            String ext = RDBaseFile.getExtension(fileName);
            // Entries keep listFiles order and are joined onto folderPath; the match ignores case,
            // so "GLTF" matches "gltf".
            if(ext.equalsIgnoreCase(extension)) {
                String url = joinPath(folderPath, fileName);
                gltfList.add(url);
            }
        }
        return gltfList;
    }

    /**
     * Falls back to "/" when the platform separator is absent; a bare name with neither, such as
     * "a.png", gives "".
     */
    public static String getFileName(String filePath) {
        int idx = filePath.lastIndexOf(File.separator);
        if(idx == -1) {
            idx = filePath.lastIndexOf("/");
            if(idx == -1) {
                return "";
            }
        }
        return filePath.substring(idx + 1);
    }

    /**
     * 合并路径
     * @param folderPath 文件夹路径
     * @param fileName 文件名称
     */
    public static String joinPath(String folderPath, String fileName) {
        // A separator is added only when missing: "/a" and "/a/" with "b" both give "/a/b" where
        // the separator is "/".
        if(folderPath.endsWith(File.separator) || folderPath.endsWith("/")) {
            return folderPath + fileName;
        } else {
            return folderPath + File.separator + fileName;
        }
    }

    public static String getExtension(String path) {
        // Uses the last dot: "scene.model.gltf" gives "gltf", and a name with no dot gives "".
        int idx = path.lastIndexOf('.');
        if(idx == -1) {
            return "";
        }

        return path.substring(idx + 1);
    }

    public static boolean isNonEmpty(String str) {
        return str != null && !str.isEmpty();
    }
}
