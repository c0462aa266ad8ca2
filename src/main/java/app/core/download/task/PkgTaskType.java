/*
 * Four download task kinds, load or preload crossed with core or game package, numbered 1 to 4.
 * isLoadType is true only for the two Load kinds; DownloadTask uses it in hasCoreLoad, while
 * hasGamePackage checks kinds 2 and 4.
 */
package app.core.download.task;

/**
 * 任务类型
 */
public enum PkgTaskType {
    /**
     * 加载核心包
     */
    LoadMGPackageCore(1),

    /**
     * 加载游戏包
     */
    LoadMGPackageGamePackage(2),

    /**
     * 预加载核心包
     */
    PreloadPackageCore(3),

    /**
     * 预加载游戏包
     */
    PreloadPackageGamePackage(4);

    public final int value;

    PkgTaskType(int value) {
        this.value = value;
    }

    public static boolean isLoadType(PkgTaskType type) {
        return type == LoadMGPackageCore || type == LoadMGPackageGamePackage;
    }
}
