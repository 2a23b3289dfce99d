/*
 * Describes a person who can be dispatched: department name, distance, id, image, job name and
 * real name. distance is a float that reads 0.0 when unset; the other values are read-only
 * strings.
 */
package com.daltara.ejingwu.standard.bean;

public class DispatcherBean {
    private String deptName;
    private float distance;
    private String id;
    private String img;
    private String jobsName;
    private String realname;

    public String getDeptName() {
        return deptName;
    }

    public float getDistance() {
        return distance;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getJobsName() {
        return jobsName;
    }

    public String getRealname() {
        return realname;
    }
}
