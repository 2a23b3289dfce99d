/*
 * One to-do entry with id, image, name, type code and update time. updateTime is a boxed Long, so
 * it is null when absent, and unboxing it to long then throws.
 */
package com.daltara.ejingwu.standard.bean;

public class ToDoListBean {
    private String id;
    private String image;
    private String name;
    private String typeCode;
    private Long updateTime;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public Long getUpdateTime() {
        return updateTime;
    }
}
