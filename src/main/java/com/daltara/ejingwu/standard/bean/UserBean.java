/*
 * Most values are read-only; only auth, img, realname, type and appType have setters, so just
 * those can be updated in place. The three status getters switch on the same int, so a change to
 * what one status value means must be made in all three to keep text, colour and icon matching.
 * AuthStatus, UserType and AuthType give named values for auth, type and authType.
 */
package com.daltara.ejingwu.standard.bean;

import com.daltara.ejingwu.standard.R;

/**
 * The logged-in user. status: 2 in audit, 3 authenticated, 4 audit failed, anything else not yet
 * authenticated; the status getters give the text, colour and icon resources for it.
 */
public class UserBean {

    private String address;
    private String auth;
    /**
     * authType is an enum, so an absent value reads as null rather than one of the three
     * constants.
     */
    private AuthType authType;
    private String cardImg1;
    private String cardImg2;
    private String cardcode;
    private Dept dept;
    private String fullAddr;
    private String id;
    private String img;
    private Jobs jobs;
    /**
     * lastLoginTime is a primitive long, so an absent value reads as 0 rather than null.
     */
    private long lastLoginTime;
    private String phone;
    private String policemanCode;
    private String realname;
    /**
     * status drives the three resource getters below; 0, 1 or anything outside 2 to 4 falls to
     * their default branch.
     */
    private int status;
    private String type;
    private String ytCode;
    private int appType;

    public String getAddress() {
        return address;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public AuthType getAuthType() {
        return authType;
    }

    public String getCardImg1() {
        return cardImg1;
    }

    public String getCardImg2() {
        return cardImg2;
    }

    public String getCardcode() {
        return cardcode;
    }

    public Dept getDept() {
        return dept;
    }

    public String getFullAddr() {
        return fullAddr;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public Jobs getJobs() {
        return jobs;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public String getPhone() {
        return phone;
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

    public int getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getYtCode() {
        return ytCode;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    /**
     * Returns a string resource id. Example: status 4 gives R.string.reject, while status 0 or 1
     * gives R.string.realname_auth, the default shared in spirit with the colour and icon getters.
     */
    public int getStatusTipsId() {
        switch (status) {
            case 2:
                return R.string.wait_auth;
            case 3:
                return R.string.authed;
            case 4:
                return R.string.reject;
            default:
                return R.string.realname_auth;
        }
    }

    /**
     * Returns a colour resource id, not a colour value, so callers must resolve it through
     * resources before painting. Status 3 gives color_authed; anything unmatched gives gray.
     */
    public int getStatusColorId() {
        switch (status) {
            case 2:
                return R.color.color_authing;
            case 3:
                return R.color.color_authed;
            case 4:
                return R.color.color_authfail;
            default:
                return R.color.gray;
        }
    }

    /**
     * Same branch order as the text and colour getters: for status 2, waiting_audit goes with
     * wait_auth and color_authing.
     */
    public int getStatusIvResId() {
        switch (status) {
            case 2:
                return R.drawable.waiting_audit;
            case 3:
                return R.drawable.has_handle_green;
            case 4:
                return R.drawable.wait_handle_pink;
            default:
                return R.drawable.not_submit_record;
        }
    }

    /**
     * Values of auth besides "authed".
     */
    public static class AuthStatus {
        public static final String AUTHSTATUS_AUTHING = "authing";
        public static final String AUTHSTATUS_AUTHFAIL = "authfail";
    }

    /**
     * Kind of unit the user authenticates with: a residential area, the police, or another unit.
     */
    public enum AuthType {
        AUTHTYPE_JUMIN, AUTHTYPE_POLICE, AUTHTYPE_OTHER
    }

    /**
     * Values of type: a resident using the app, or a back-office (police) user.
     */
    public static class UserType {
        public static final String USERTYPE_APP = "app";
        public static final String USERTYPE_BACK = "back";
    }
}
