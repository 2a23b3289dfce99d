/*
 * Generic over the payload type, so one wrapper serves every reply; code, msg and data are all
 * read-only.
 */
package com.daltara.ejingwu.standard.bean;

/**
 * Reply wrapper of the REST server: {"code":..,"msg":..,"data":..}. Code 0 means success.
 */
public class Entity<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
