// Stand-in for Fast Android Networking's DownloadProgressListener, written from this app's calls.
package com.androidnetworking.interfaces;

public interface DownloadProgressListener {
    /** totalBytes is -1 when the server does not say. */
    void onProgress(long bytesDownloaded, long totalBytes);
}
