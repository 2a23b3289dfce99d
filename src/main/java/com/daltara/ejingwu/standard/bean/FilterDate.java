/*
 * Pairs a date value with the name shown for it in a date filter. Both are set once in the
 * constructor and never change.
 */
package com.daltara.ejingwu.standard.bean;

public class FilterDate {
    private String date;
    private String dateName;

    public FilterDate(String date, String dateName) {
        this.date = date;
        this.dateName = dateName;
    }

    public String getDate() {
        return date;
    }

    public String getDateName() {
        return dateName;
    }
}
