package app.core.model;

/**
 * One download address of a package, as PackageInfo2.PackageUrls carries it.
 */
public class UrlInfo {
}
