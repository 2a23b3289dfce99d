/*
 * A code and display-name pair, parcelled as one JSON string through BaseBean.
 */
package com.daltara.ejingwu.standard.bean;

import com.daltara.ejingwu.standard.base.BaseBean;

public class ApplyCatelogBean extends BaseBean {
    public static final Creator<ApplyCatelogBean> CREATOR = new Creator<>(ApplyCatelogBean.class);

    private String applyCatelogCode;
    private String applyCatelogName;

    public String getApplyCatelogCode() {
        return applyCatelogCode;
    }

    public String getApplyCatelogName() {
        return applyCatelogName;
    }
}
