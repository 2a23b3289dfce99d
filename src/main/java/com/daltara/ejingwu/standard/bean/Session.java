/*
 * Read-only holder: token, user and map config can only be read through getters. Each is null when
 * absent, so callers should check the user and config before use.
 */
package com.daltara.ejingwu.standard.bean;

import com.daltara.ejingwu.standard.base.BaseBean;

/**
 * What user/login returns: the private token, the user and the map config.
 */
public class Session extends BaseBean {
    public static final Creator<Session> CREATOR = new Creator<>(Session.class);

    private String token;
    private UserBean user;
    private YuntuConfig yuntun;

    public String getToken() {
        return token;
    }

    public UserBean getUser() {
        return user;
    }

    public YuntuConfig getYuntun() {
        return yuntun;
    }
}
