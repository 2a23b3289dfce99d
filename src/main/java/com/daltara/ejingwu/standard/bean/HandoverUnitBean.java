/*
 * Groups a named unit with its sub-departments. Only the nested SubDeptsBean extends BaseBean and
 * declares its own CREATOR; the outer group is a plain object. subDepts is returned as held and
 * may be null.
 */
package com.daltara.ejingwu.standard.bean;

import com.daltara.ejingwu.standard.base.BaseBean;

import java.util.List;

public class HandoverUnitBean {
    private String name;
    private List<SubDeptsBean> subDepts;

    public String getName() {
        return name;
    }

    public List<SubDeptsBean> getSubDepts() {
        return subDepts;
    }

    public static class SubDeptsBean extends BaseBean {
        public static final Creator<SubDeptsBean> CREATOR = new Creator<>(SubDeptsBean.class);

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
