/*
 * Holds one check item: code, name, state and an image given both as a path and as a URL. Path,
 * URL and state have setters, so the item's image and state can be updated in place; code and name
 * stay fixed.
 */
package com.daltara.ejingwu.standard.bean;

public class FireCheckBean {
    private String code;
    private String imagePath;
    private String imageUrl;
    private String name;
    private String state;

    public String getCode() {
        return code;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
