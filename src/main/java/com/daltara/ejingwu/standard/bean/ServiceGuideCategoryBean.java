/*
 * One service-guide category with id, image, name and published count. publishedCount is kept as a
 * string, so callers wanting a number must parse it and handle null.
 */
package com.daltara.ejingwu.standard.bean;

import com.daltara.ejingwu.standard.base.BaseBean;

public class ServiceGuideCategoryBean extends BaseBean {
    public static final Creator<ServiceGuideCategoryBean> CREATOR = new Creator<>(ServiceGuideCategoryBean.class);

    private String id;
    private String image;
    private String name;
    private String publishedCount;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getPublishedCount() {
        return publishedCount;
    }
}
