/*
 * Mutable record of one media file. All six fields have setters and nothing is checked, so any of
 * them may be null or 0 until set. Being Serializable, it can be stored or passed whole, and
 * InfoType, as an enum, serializes by name.
 */
package com.daltara.ejingwu.standard.bean;

import java.io.Serializable;

/**
 * A picture, voice or video: its local path before upload and the server address after it.
 */
public class UploadFileInfo implements Serializable {
    private String code;
    /**
     * duration has no unit fixed here; it reads 0 until setDuration is called.
     */
    private int duration;
    private String fileKey;
    private InfoType infoType;
    private String path;
    private String uploadUrl;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public InfoType getInfoType() {
        return infoType;
    }

    public void setInfoType(InfoType infoType) {
        this.infoType = infoType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public enum InfoType {
        PIC, VOICE, VIDEO
    }
}
