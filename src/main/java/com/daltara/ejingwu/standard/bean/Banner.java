/*
 * Built in code and unchanged afterwards; only the two image values can be read back.
 */
package com.daltara.ejingwu.standard.bean;

/**
 * A banner image: imgs is the picture path from the server, imgRes a bundled drawable used
 * when imgs is empty.
 */
public class Banner {
    private String title;
    private String imgs;
    private int imgRes;
    private String link;

    public Banner(String title, String imgs, int imgRes, String link) {
        this.title = title;
        this.imgs = imgs;
        this.imgRes = imgRes;
        this.link = link;
    }

    public String getImgs() {
        return imgs;
    }

    public int getImgRes() {
        return imgRes;
    }
}
