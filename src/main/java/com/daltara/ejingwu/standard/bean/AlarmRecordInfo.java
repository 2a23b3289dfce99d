/*
 * An alert record that travels between screens as a BaseBean. Parcelling writes all its fields,
 * logs included, as one JSON string, and CREATOR parses that string back into an AlarmRecordInfo.
 */
package com.daltara.ejingwu.standard.bean;

import com.daltara.ejingwu.standard.base.BaseBean;

import java.util.List;

public class AlarmRecordInfo extends BaseBean {
    /**
     * Android looks up a Parcelable's creator through a public static field with exactly this
     * name.
     */
    public static final Creator<AlarmRecordInfo> CREATOR = new Creator<>(AlarmRecordInfo.class);

    private String alertContent;
    private String alertDeptId;
    private String cellPhone;
    private String createTime;
    private String creatorId;
    private String creatorImg;
    private String delegateUser;
    private String id;
    /**
     * Rebuilt as a list of this class's own LogsBean, from the field's generic type, whenever the
     * bean is parsed or unparcelled.
     */
    private List<LogsBean> logs;
    private String realName;
    private String releaseTime;
    /**
     * statusCode and typeCode are strings here, whereas AlarmInfo keeps status and type as ints.
     */
    private String statusCode;
    private String typeCode;

    public String getAlertContent() {
        return alertContent;
    }

    public String getAlertDeptId() {
        return alertDeptId;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public String getCreatorImg() {
        return creatorImg;
    }

    public String getDelegateUser() {
        return delegateUser;
    }

    public String getId() {
        return id;
    }

    public List<LogsBean> getLogs() {
        return logs;
    }

    public String getRealName() {
        return realName;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public static class LogsBean {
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
