/*
 * Holds one alert as parsed from JSON: who raised it, where, its media strings, its current
 * handler in curPolice and its history in logs. Most fields are fixed once parsed; a few have
 * setters so callers can overwrite ids, the user name, location, origin and the int codes
 * afterwards.
 */
package com.daltara.ejingwu.standard.bean;

import java.util.List;

public class AlarmInfo extends MapEntity {
    /**
     * Built on AlarmInfo.class, so every object this creator makes is an AlarmInfo.
     */
    public static final Creator<AlarmInfo> CREATOR = new Creator<>(AlarmInfo.class);

    /**
     * Field names are the JSON keys, because only CurPoliceBean's id carries a SerializedName;
     * renaming a field here changes which key fills it.
     */
    private String address;
    private String alertDeptId;
    private String alertId;
    private String alertTime;
    private String alertUserId;
    private String alertUserImg;
    private String alertUserName;
    private String alertUserRealname;
    private String cellphone;
    /**
     * Gson leaves an int at 0 when its key is absent, so 0 in classify, saveFlag, status or type
     * cannot be told apart from missing. String fields stay null instead.
     */
    private int classify;
    /**
     * Null when the JSON has no curPolice object, so check it before calling getIdX.
     */
    private CurPoliceBean curPolice;
    private String description;
    private String from;
    /**
     * imgs, videos and voices are kept as the raw strings the JSON gives, each with a matching
     * time string that is also text.
     */
    private String imgs;
    private String location;
    /**
     * Gson builds LogsBean elements from this field's generic type. A missing key leaves the list
     * null, not empty.
     */
    private List<LogsBean> logs;
    private int saveFlag;
    private int status;
    private int type;
    private String updateTime;
    private String videos;
    private String videosTime;
    private String voices;
    private String voicesTime;

    public String getAddress() {
        return address;
    }

    public String getAlertDeptId() {
        return alertDeptId;
    }

    public void setAlertDeptId(String alertDeptId) {
        this.alertDeptId = alertDeptId;
    }

    public String getAlertId() {
        return alertId;
    }

    public void setAlertId(String alertId) {
        this.alertId = alertId;
    }

    public String getAlertTime() {
        return alertTime;
    }

    public String getAlertUserId() {
        return alertUserId;
    }

    public String getAlertUserImg() {
        return alertUserImg;
    }

    public String getAlertUserName() {
        return alertUserName;
    }

    public void setAlertUserName(String alertUserName) {
        this.alertUserName = alertUserName;
    }

    public String getAlertUserRealname() {
        return alertUserRealname;
    }

    public String getCellphone() {
        return cellphone;
    }

    public int getClassify() {
        return classify;
    }

    public void setClassify(int classify) {
        this.classify = classify;
    }

    public CurPoliceBean getCurPolice() {
        return curPolice;
    }

    public String getDescription() {
        return description;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getImgs() {
        return imgs;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public List<LogsBean> getLogs() {
        return logs;
    }

    public int getSaveFlag() {
        return saveFlag;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getVideos() {
        return videos;
    }

    public String getVideosTime() {
        return videosTime;
    }

    public String getVoices() {
        return voices;
    }

    public String getVoicesTime() {
        return voicesTime;
    }

    /**
     * A nested object of which only the id is read.
     */
    public static class CurPoliceBean {
        /**
         * Maps the JSON key "id" onto idX. The Java field can be renamed freely, but changing the
         * annotation value breaks parsing.
         */
        @com.google.gson.annotations.SerializedName("id")
        private String idX;

        public String getIdX() {
            return idX;
        }
    }

    /**
     * One entry in logs. It is its own class, separate from AlarmRecordInfo.LogsBean, which has
     * fewer fields, so the two cannot be swapped.
     */
    public static class LogsBean {
        private String createTime;
        private String description;
        /**
         * The three int fields in this class stay 0 when their keys are absent.
         */
        private int feedbackResult;
        private String imgs;
        private int processingEfficiency;
        private String realname;
        private String title;
        private int turningSpeed;
        private String userImg;
        private String userName;
        private String videos;
        private String videosTime;
        private String voices;
        private String voicesTime;

        public String getCreateTime() {
            return createTime;
        }

        public String getDescription() {
            return description;
        }

        public int getFeedbackResult() {
            return feedbackResult;
        }

        public String getImgs() {
            return imgs;
        }

        public int getProcessingEfficiency() {
            return processingEfficiency;
        }

        public String getRealname() {
            return realname;
        }

        public String getTitle() {
            return title;
        }

        public int getTurningSpeed() {
            return turningSpeed;
        }

        public String getUserImg() {
            return userImg;
        }

        public String getUserName() {
            return userName;
        }

        public String getVideos() {
            return videos;
        }

        public String getVideosTime() {
            return videosTime;
        }

        public String getVoices() {
            return voices;
        }

        public String getVoicesTime() {
            return voicesTime;
        }
    }
}
