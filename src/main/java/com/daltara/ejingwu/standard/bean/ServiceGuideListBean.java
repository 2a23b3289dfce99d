/*
 * One entry of a service-guide list: title, subject name, link, an int code and a boolean flag.
 * flag is the only writable field, so list code can toggle it in place while the rest stays as
 * received; it starts false.
 */
package com.daltara.ejingwu.standard.bean;

import com.daltara.ejingwu.standard.base.BaseBean;

public class ServiceGuideListBean extends BaseBean {
    public static final Creator<ServiceGuideListBean> CREATOR = new Creator<>(ServiceGuideListBean.class);

    private int code;
    private boolean flag;
    private String link;
    private String subjectName;
    private String title;

    public int getCode() {
        return code;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getLink() {
        return link;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getTitle() {
        return title;
    }
}
