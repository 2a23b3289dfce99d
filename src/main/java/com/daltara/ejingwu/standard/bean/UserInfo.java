/*
 * Detailed profile of a user under authentication: contact and identity data, the two card images,
 * job name, the department as a nested DeptInfoBean and the review history as a list of Logs. Only
 * id and realname have setters, so those two can be changed in place while everything else stays
 * as received. The nested classes are plain holders with getters only, and neither extends
 * BaseBean or defines a CREATOR.
 */
package com.daltara.ejingwu.standard.bean;

import android.databinding.BaseObservable;

import com.daltara.ejingwu.standard.base.BaseBean;

import java.util.List;

public class UserInfo extends BaseBean {
    public static final Creator<UserInfo> CREATOR = new Creator<>(UserInfo.class);

    private String address;
    private String auth;
    private String authingTime;
    private String cellphone;
    private DeptInfoBean deptInfo;
    private String id;
    private String idCard;
    private String idcardImage1;
    private String idcardImage2;
    private String jobsName;
    /**
     * logs is null when absent and keeps the order it was filled in; nothing here sorts it by
     * time.
     */
    private List<Logs> logs;
    private String policemanCode;
    private String realname;

    public String getAddress() {
        return address;
    }

    public String getAuth() {
        return auth;
    }

    public String getAuthingTime() {
        return authingTime;
    }

    public String getCellphone() {
        return cellphone;
    }

    public DeptInfoBean getDeptInfo() {
        return deptInfo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getIdcardImage1() {
        return idcardImage1;
    }

    public String getIdcardImage2() {
        return idcardImage2;
    }

    public String getJobsName() {
        return jobsName;
    }

    public List<Logs> getLogs() {
        return logs;
    }

    public String getPolicemanCode() {
        return policemanCode;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    /**
     * Extends BaseObservable, the data-binding base class; with no setters, its name and type
     * never change after construction.
     */
    public static class DeptInfoBean extends BaseObservable {
        private String name;
        private String type;

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }
    }

    public static class Logs {
        private String description;
        private String status;
        private String time;
        private String userImg;
        private String userName;

        public String getDescription() {
            return description;
        }

        public String getStatus() {
            return status;
        }

        public String getTime() {
            return time;
        }

        public String getUserImg() {
            return userImg;
        }

        public String getUserName() {
            return userName;
        }
    }
}
