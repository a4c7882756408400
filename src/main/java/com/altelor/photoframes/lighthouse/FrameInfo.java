package com.altelor.photoframes.lighthouse;

/**
 * One downloadable frame, overlay or background of GetFramesActivity. position is the screen
 * choice (2, 3 or 4) that picks the folder, title the file's address, subtitle the frame id and url
 * the file name it is stored under.
 */
public final class FrameInfo {
    public int position;
    public String title;
    public String subtitle;
    public String url;

    public final int getPosition() {
        return position;
    }

    public final String getTitle() {
        return title;
    }

    public final String getUrl() {
        return url;
    }
}
