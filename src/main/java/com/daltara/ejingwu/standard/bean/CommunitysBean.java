/*
 * Holds a community's id and name, read-only; nothing in the class assigns them.
 */
package com.daltara.ejingwu.standard.bean;

public class CommunitysBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
