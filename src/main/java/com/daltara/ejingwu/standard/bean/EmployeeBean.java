/*
 * Holds an employee's ID card number, both card image paths, job, name and phone, and takes part
 * in the indexable list through IndexableEntity.
 */
package com.daltara.ejingwu.standard.bean;

import com.daltara.ejingwu.standard.base.BaseBean;
import com.daltara.ejingwu.standard.widget.indexablerv.IndexableEntity;

/**
 * A company employee. The indexed list sorts employees by name and stores the name's pinyin here.
 */
public class EmployeeBean extends BaseBean implements IndexableEntity {
    public static final Creator<EmployeeBean> CREATOR = new Creator<>(EmployeeBean.class);

    private String idcard;
    private String idcardImgDown;
    private String idcardImgTop;
    private String job;
    private String name;
    private String phone;
    private String pinyin;

    public String getIdcard() {
        return idcard;
    }

    public String getIdcardImgDown() {
        return idcardImgDown;
    }

    public String getIdcardImgTop() {
        return idcardImgTop;
    }

    public String getJob() {
        return job;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPinyin() {
        return pinyin;
    }

    @Override
    public String getFieldIndexBy() {
        return name;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
        this.pinyin = pinyin;
    }
}
