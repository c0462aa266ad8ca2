/*
 * Task description consumed by DownloadTask: url and type feed the request, and size becomes mgId.
 */
package app.core.download.task;

public class TaskRecord {
    public PkgTaskType type;
    public String url;
    public String md5;
    public long size;
    public int priority;
    public String savePath;
    public Object payload;
}
