/*
 * Describes one extra field: code, name, value, index and image paths, plus a reject code and a
 * reject selection. Only the two reject values have setters, so they are the only parts a caller
 * can change after the bean is built; the rest stay as received.
 */
package com.daltara.ejingwu.standard.bean;

import com.daltara.ejingwu.standard.base.BaseBean;

public class ExtendBean extends BaseBean {
    public static final Creator<ExtendBean> CREATOR = new Creator<>(ExtendBean.class);

    private String code;
    private String imgpaths;
    private String index;
    private String name;
    private String rejectCode;
    private String rejectSelect;
    private String value;

    public String getCode() {
        return code;
    }

    public String getImgpaths() {
        return imgpaths;
    }

    public String getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getRejectCode() {
        return rejectCode;
    }

    public void setRejectCode(String rejectCode) {
        this.rejectCode = rejectCode;
    }

    public String getRejectSelect() {
        return rejectSelect;
    }

    public void setRejectSelect(String rejectSelect) {
        this.rejectSelect = rejectSelect;
    }

    public String getValue() {
        return value;
    }
}
