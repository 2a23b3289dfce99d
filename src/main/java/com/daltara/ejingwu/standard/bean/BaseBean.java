/*
 * Empty serializable base type that data beans can extend.
 */
package com.daltara.ejingwu.standard.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {

    public BaseBean() {
    }
}
