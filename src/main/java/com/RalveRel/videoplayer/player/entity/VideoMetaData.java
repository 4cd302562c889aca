/*
 * Immutable holder for five text fields describing a video, each set once in the constructor and
 * returned unchanged by its getter.
 */
package com.RalveRel.videoplayer.player.entity;

public class VideoMetaData {
    private final String mFileSize;
    private final String mMimeType;
    private final String mTitle;
    private final String mVideoDimension;
    private final String mVideoDuration;
    
    /**
     * The parameter order (duration, title, mime type, dimension, size) differs from the field
     * order, so callers must pass the values in this order.
     */
    public VideoMetaData(final String videoDuration, final String title, final String mimeType, final String videoDimension, final String fileSize) {
        this.mVideoDuration = videoDuration;
        this.mTitle = title;
        this.mMimeType = mimeType;
        this.mVideoDimension = videoDimension;
        this.mFileSize = fileSize;
    }
    
    public String getFileSize() {
        return this.mFileSize;
    }
    
    public String getMimeType() {
        return this.mMimeType;
    }
    
    public String getTitle() {
        return this.mTitle;
    }
    
    public String getVideoDimension() {
        return this.mVideoDimension;
    }
    
    public String getVideoDuration() {
        return this.mVideoDuration;
    }
}
