// Stand-in for the Baidu OCR SDK's IDCardParams (com.baidu.ocr.sdk), which no registry serves:
// the image and options of one ID card recognition.
package com.baidu.ocr.sdk.model;

import java.io.File;

public class IDCardParams {

    private File imageFile;
    private String idCardSide;
    private boolean detectDirection;
    private int imageQuality;

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public File getImageFile() {
        return imageFile;
    }

    /** "front" (the side with the photo) or "back". */
    public void setIdCardSide(String idCardSide) {
        this.idCardSide = idCardSide;
    }

    public String getIdCardSide() {
        return idCardSide;
    }

    /**
     * This stub keeps the value but its OCR never reads it, unlike the SDK, which sends it with
     * the recognition request.
     */
    public void setDetectDirection(boolean detectDirection) {
        this.detectDirection = detectDirection;
    }

    /** JPEG quality the image is compressed to before it is sent. */
    public void setImageQuality(int imageQuality) {
        this.imageQuality = imageQuality;
    }
}
