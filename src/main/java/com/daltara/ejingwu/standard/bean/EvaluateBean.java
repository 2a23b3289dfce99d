/*
 * Pairs a display string with an int code, both set by the only constructor and changeable through
 * setters; there is no no-argument constructor.
 */
package com.daltara.ejingwu.standard.bean;

import com.daltara.ejingwu.standard.base.BaseBean;

public class EvaluateBean extends BaseBean {

    public static final Creator<EvaluateBean> CREATOR = new Creator<>(EvaluateBean.class);

    private String evaluateStr;

    private int evaluateCode;

    public EvaluateBean(String evaluateStr,int evaluateCode){
        this.evaluateStr = evaluateStr;
        this.evaluateCode = evaluateCode;
    }

    public String getEvaluateStr() {
        return evaluateStr;
    }

    public void setEvaluateStr(String evaluateStr) {
        this.evaluateStr = evaluateStr;
    }

    public int getEvaluateCode() {
        return evaluateCode;
    }

    public void setEvaluateCode(int evaluateCode) {
        this.evaluateCode = evaluateCode;
    }
}
