/*
 * The public fields are assigned directly. The getters only read them back, and frameId has no
 * getter.
 */
package com.altelor.photoframes.lighthouse;

/**
 * One downloadable frame, overlay or background of GetFramesActivity: the screen choice (2, 3 or 4)
 * that picks the folder, the file's address, the frame id and the file name it is stored under.
 */
public final class FrameInfo {
    public int choice;
    public String fileUrl;
    public String frameId;
    public String fileName;

    public final int getChoice() {
        return choice;
    }

    public final String getFileUrl() {
        return fileUrl;
    }

    public final String getFileName() {
        return fileName;
    }
}
