// Stand-in for the SUD mini-game SDK (tech.sud.mgp.core): the states of a game package download.
package tech.sud.mgp.core;

public enum PkgDownloadStatus {
    PKG_DOWNLOAD_WAITING,
    PKG_DOWNLOAD_STARTED,
    PKG_DOWNLOAD_DOWNLOADING,
    PKG_DOWNLOAD_CANCELED
}
