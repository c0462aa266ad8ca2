/*
 * Mutable option bag for a task; downloaded and total start at 0 and priority at 1.
 */
package app.core.download.task;

public class TaskOptions {
    public String url;
    public String name;
    public PkgTaskType type;
    public String version;
    public String savePath;
    public long downloaded = 0;
    public long total = 0;
    public String md5;
    public int priority = 1;
}
