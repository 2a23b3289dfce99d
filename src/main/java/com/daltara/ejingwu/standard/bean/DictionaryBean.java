/*
 * Forms a tree of named codes. Each entry has a name, a code, an optional value and an optional
 * child list of the same type, so entries nest to any depth. The nested ValueBean is a separate
 * flat record with code, name, type and value.
 */
package com.daltara.ejingwu.standard.bean;

import java.util.List;

public class DictionaryBean {
    private String code;
    private List<DictionaryBean> list;
    private String name;
    private String value;

    public DictionaryBean(String name, String code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Delegates to the two-argument constructor so name and code are set in one place; list may be
     * passed as null.
     */
    public DictionaryBean(String name, String code, List<DictionaryBean> list) {
        this(name, code);
        this.list = list;
    }

    public String getCode() {
        return code;
    }

    public List<DictionaryBean> getList() {
        return list;
    }

    public void setList(List<DictionaryBean> list) {
        this.list = list;
    }

    public String getName() {
        return name;
    }

    /**
     * Neither constructor assigns value, so it stays null unless it is set from outside the class.
     */
    public String getValue() {
        return value;
    }

    public static class ValueBean {
        private String code;
        private String name;
        private String type;
        private String value;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }
    }
}
