/*
 * Holds one notification: id, message id, title, message, type, an icon id by message type, a read
 * flag, and the creation timestamp as a primitive long. showTime is the only writable value, so
 * list code can set it for each item after loading; it reads false until set.
 */
package com.daltara.ejingwu.standard.bean;

import com.daltara.ejingwu.standard.base.BaseBean;

public class NotifyInfoBean extends BaseBean {
    public static final Creator<NotifyInfoBean> CREATOR = new Creator<>(NotifyInfoBean.class);

    private long createTimeStmap;
    private String iconIdByMsgType;
    private String id;
    private String message;
    private String msgId;
    private int readFlg;
    private String title;
    private int type;
    private boolean showTime;

    public long getCreateTimeStmap() {
        return createTimeStmap;
    }

    public String getIconIdByMsgType() {
        return iconIdByMsgType;
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getMsgId() {
        return msgId;
    }

    public int getReadFlg() {
        return readFlg;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }
}
