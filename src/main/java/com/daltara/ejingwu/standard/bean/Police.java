/*
 * Carries an officer's id, user name, real name, job name, image, cellphone and department info,
 * and inherits markerId from MapEntity to tie it to a map marker. Everything except markerId is
 * read-only.
 */
package com.daltara.ejingwu.standard.bean;

/**
 * A police officer from the map data; _location is "longitude,latitude".
 */
public class Police extends MapEntity {
    public static final Creator<Police> CREATOR = new Creator<>(Police.class);

    private String cellphone;
    private UserInfo.DeptInfoBean deptInfo;
    private String id;
    private String img;
    private String jobsName;
    private String realname;
    private String userName;
    private String _location;

    public String getCellphone() {
        return cellphone;
    }

    public UserInfo.DeptInfoBean getDeptInfo() {
        return deptInfo;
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

    public String getUserName() {
        return userName;
    }

    /**
     * The getter keeps the field's leading underscore. The returned string has to be split on its
     * comma before it can be used as coordinates.
     */
    public String get_location() {
        return _location;
    }
}
