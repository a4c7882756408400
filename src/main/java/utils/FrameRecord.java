/*
 * Serializable holder for one frame's data: title, file name, download and thumbnail URLs, local
 * path, an int type and three flags. Each field is read and written through plain getters and
 * setters.
 */
package utils;

import java.io.Serializable;

/**
 * Every field is a String, int or Boolean, all serializable types, so an instance can be written
 * with ObjectOutputStream or put in an Intent as a Serializable extra.
 */
@SuppressWarnings("ALL")
public final class FrameRecord implements Serializable {

    private String title;
    private String fileName;
    private String url;
    private String thumbnailUrl;
    private String localPath;
    private int type;
    /**
     * The flags are boxed Booleans that start false, but their setters accept null. Reading a null
     * flag into a boolean condition throws NullPointerException on unboxing.
     */
    private Boolean favorite = false;
    private Boolean downloaded = false;
    private Boolean hidden = false;
    @SuppressWarnings("RedundantNoArgConstructor")
    //Its ok to have default constructor
    public FrameRecord() {

    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getFileName() { return this.fileName; }

    public final void setFileName(String fileName) { this.fileName = fileName; }

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public final void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public final String getLocalPath() {
        return this.localPath;
    }

    public final void setLocalPath(String path) {this.localPath = path;}

    public final int getType() {
        return this.type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final Boolean getFavorite() {
        return this.favorite;
    }

    public final void setFavorite(Boolean favorite) {
        this.favorite = favorite;
    }

    public final Boolean getHidden() {
        return this.hidden;
    }

    public final void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    public final Boolean getDownloaded() {
        return this.downloaded;
    }

    public final void setDownloaded(Boolean downloaded) {
        this.downloaded = downloaded;
    }

}
