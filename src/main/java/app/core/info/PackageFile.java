/*
 * Describes one downloadable file by url, md5 checksum and an int size.
 */
package app.core.info;

public class PackageFile {
    public String url;
    public String md5;
    public int size;
}
