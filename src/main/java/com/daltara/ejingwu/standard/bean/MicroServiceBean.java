/*
 * Set once through the constructor and never changed; the icon is kept as an int resource id.
 */
package com.daltara.ejingwu.standard.bean;

import com.daltara.ejingwu.standard.system.DaltaraApplicationLike;

/**
 * One entry of the service grid: its title, its bundled icon and the screen it opens.
 */
public class MicroServiceBean {
    private String name;
    private int res;
    private int type;

    public MicroServiceBean(String name, int res, int type) {
        this.name = name;
        this.res = res;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    /**
     * The icon as an android.resource URI, so it loads like an image address.
     */
    public String getRes() {
        // Needs DaltaraApplicationLike.getInstance() to return a live instance, because the
        // package name comes from its context. The result joins the scheme, the package name and
        // the numeric id with slashes.
        return "android.resource://" + DaltaraApplicationLike.getInstance().getAppContext().getPackageName() + "/" + res;
    }
}
