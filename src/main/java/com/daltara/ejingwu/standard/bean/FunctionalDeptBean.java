/*
 * Names a functional department with two phone numbers; either number may be null.
 */
package com.daltara.ejingwu.standard.bean;

public class FunctionalDeptBean {
    private String name;
    private String phone;
    private String phone2;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhone2() {
        return phone2;
    }
}
