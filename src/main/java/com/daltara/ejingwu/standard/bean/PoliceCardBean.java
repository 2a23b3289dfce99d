/*
 * Holds what an officer's card shows: id, image, job name, phone and real name. All are read-only
 * strings, and the class has no base class.
 */
package com.daltara.ejingwu.standard.bean;

public class PoliceCardBean {
    private String id;
    private String img;
    private String jobsName;
    private String phone;
    private String realname;

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getJobsName() {
        return jobsName;
    }

    public String getPhone() {
        return phone;
    }

    public String getRealname() {
        return realname;
    }
}
