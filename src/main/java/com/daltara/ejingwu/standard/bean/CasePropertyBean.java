/*
 * A two-level list: each top item has a code and a name plus a list of ListBean children, each
 * with its own code and name.
 */
package com.daltara.ejingwu.standard.bean;

import java.util.List;

public class CasePropertyBean {
    private String code;
    /**
     * Null when the source has no list.
     */
    private List<ListBean> list;
    private String name;

    public String getCode() {
        return code;
    }

    public List<ListBean> getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    public static class ListBean {
        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
