/*
 * A submitted clue with text, place, contact and media strings. It is parcelled as one JSON string
 * through BaseBean and has getters only.
 */
package com.daltara.ejingwu.standard.bean;

import com.daltara.ejingwu.standard.base.BaseBean;

public class ClueInfo extends BaseBean {
    public static final Creator<ClueInfo> CREATOR = new Creator<>(ClueInfo.class);

    private String address;
    private String cellPhone;
    private String content;
    private String createTime;
    private String id;
    /**
     * Called images here, where AlarmInfo uses imgs. Because the field name is the JSON key,
     * renaming it changes the data it reads.
     */
    private String images;
    private String location;
    private String realName;
    private String videos;
    private String voices;
    /**
     * Like the other times in this class, a string rather than a number.
     */
    private String voicesTime;

    public String getAddress() {
        return address;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getImages() {
        return images;
    }

    public String getLocation() {
        return location;
    }

    public String getRealName() {
        return realName;
    }

    public String getVideos() {
        return videos;
    }

    public String getVoices() {
        return voices;
    }

    public String getVoicesTime() {
        return voicesTime;
    }
}
