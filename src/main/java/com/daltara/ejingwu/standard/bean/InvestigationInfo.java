/*
 * Holds one investigation item: title, summary, thumbnail, address, location, status code,
 * classify code, alert department id and delegate user, plus its creation, release and latest-clue
 * times. The clue history is a list of ClueLogsBean entries, each with a title, a description, a
 * creation time and the posting user's name and image. Every value is read-only, and all the times
 * are strings rather than epoch numbers.
 */
package com.daltara.ejingwu.standard.bean;

import com.daltara.ejingwu.standard.base.BaseBean;

import java.util.List;

public class InvestigationInfo extends BaseBean {
    public static final Creator<InvestigationInfo> CREATOR = new Creator<>(InvestigationInfo.class);

    private String address;
    private String alertDeptId;
    /**
     * classify is an int code and reads 0 when unset.
     */
    private int classify;
    /**
     * clueLogs is returned as held and may be null. latestClueTime is stored in its own field and
     * is not derived from this list.
     */
    private List<ClueLogsBean> clueLogs;
    private String createTime;
    private String delegateUser;
    private String id;
    private String latestClueTime;
    private String location;
    private String releaseTime;
    private String statusCode;
    private String summary;
    private String thumbnail;
    private String title;

    public String getAddress() {
        return address;
    }

    public String getAlertDeptId() {
        return alertDeptId;
    }

    public int getClassify() {
        return classify;
    }

    public List<ClueLogsBean> getClueLogs() {
        return clueLogs;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDelegateUser() {
        return delegateUser;
    }

    public String getId() {
        return id;
    }

    public String getLatestClueTime() {
        return latestClueTime;
    }

    public String getLocation() {
        return location;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getSummary() {
        return summary;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    /**
     * ClueLogsBean is a plain static nested class, not a BaseBean, so it has no CREATOR of its
     * own.
     */
    public static class ClueLogsBean {
        private String createTime;
        private String description;
        private String title;
        private String userImg;
        private String userName;

        public String getCreateTime() {
            return createTime;
        }

        public String getDescription() {
            return description;
        }

        public String getTitle() {
            return title;
        }

        public String getUserImg() {
            return userImg;
        }

        public String getUserName() {
            return userName;
        }
    }
}
