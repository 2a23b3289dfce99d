/*
 * One reply to a message: id, level and type codes, content, author name and image, and the reply
 * time. The time is a primitive long that reads 0 when unset. Entries are read-only and are held
 * in MessageInfo's reply list.
 */
package com.daltara.ejingwu.standard.bean;

public class MessageReply {
    private String id;
    private int level;
    private String replyContent;
    private String replyRealName;
    private long replyTime;
    private String replyUserImg;
    private int type;

    public String getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public String getReplyRealName() {
        return replyRealName;
    }

    public long getReplyTime() {
        return replyTime;
    }

    public String getReplyUserImg() {
        return replyUserImg;
    }

    public int getType() {
        return type;
    }
}
