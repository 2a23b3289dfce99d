/*
 * Holds one posted message and how it was handled: title, content, the poster's id, name and
 * image, status, open, isUp and up values, time, update time, the receiving department as a
 * PoliceStation, and an appraisal. Replies appear twice. The flat reply fields hold a single
 * reply's content, author, image, job name and time, while messageReplys holds a list of
 * MessageReply entries. All values are read-only.
 */
package com.daltara.ejingwu.standard.bean;

import com.daltara.ejingwu.standard.base.BaseBean;

import java.util.List;

public class MessageInfo extends BaseBean {
    public static final Creator<MessageInfo> CREATOR = new Creator<>(MessageInfo.class);

    private AppraiseBean appraise;
    private int classify;
    private String content;
    private PoliceStation dept;
    private String id;
    /**
     * isUp and up are separate int values; neither is derived from the other here.
     */
    private int isUp;
    private List<MessageReply> messageReplys;
    private int open;
    private String realName;
    private String replyContent;
    private String replyRealName;
    /**
     * replyTime is a primitive long and reads 0 when no reply was set, while time and updateTime
     * are boxed Longs that may be null.
     */
    private long replyTime;
    private String replyUserImg;
    private String replyUserJobName;
    private int status;
    private Long time;
    private String title;
    private int up;
    private Long updateTime;
    private String userId;
    private String userImg;

    public AppraiseBean getAppraise() {
        return appraise;
    }

    public int getClassify() {
        return classify;
    }

    public String getContent() {
        return content;
    }

    public PoliceStation getDept() {
        return dept;
    }

    public String getId() {
        return id;
    }

    public int getIsUp() {
        return isUp;
    }

    public List<MessageReply> getMessageReplys() {
        return messageReplys;
    }

    public int getOpen() {
        return open;
    }

    public String getRealName() {
        return realName;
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

    public String getReplyUserJobName() {
        return replyUserJobName;
    }

    public int getStatus() {
        return status;
    }

    public Long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public int getUp() {
        return up;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserImg() {
        return userImg;
    }
}
