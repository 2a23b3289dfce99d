/*
 * One logistics step: a description plus a creation time held as a boxed Long, which may be null.
 */
package com.daltara.ejingwu.standard.bean;

public class LogisticsInformation {
    private Long createTime;
    private String description;

    public Long getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }
}
