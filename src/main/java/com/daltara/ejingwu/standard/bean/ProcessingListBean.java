package com.daltara.ejingwu.standard.bean;

import java.util.List;

public class ProcessingListBean {

    /**
     * The counts default to 0 when unset and are stored as given, with no range check.
     */
    private int authCount;
    private int netWorkCount;
    private int consultCount;
    private int messageCount;
    private int studyCount;
    /**
     * Null until setToDoList is called; the setter keeps the list reference rather than copying
     * it.
     */
    private List<ToDoListBean> toDoList;

    public int getAuthCount() {
        return authCount;
    }

    public void setAuthCount(int authCount) {
        this.authCount = authCount;
    }

    public int getNetWorkCount() {
        return netWorkCount;
    }

    public void setNetWorkCount(int netWorkCount) {
        this.netWorkCount = netWorkCount;
    }

    public int getConsultCount() {
        return consultCount;
    }

    public void setConsultCount(int consultCount) {
        this.consultCount = consultCount;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public int getStudyCount() {
        return studyCount;
    }

    public void setStudyCount(int studyCount) {
        this.studyCount = studyCount;
    }

    public List<ToDoListBean> getToDoList() {
        return toDoList;
    }

    public void setToDoList(List<ToDoListBean> toDoList) {
        this.toDoList = toDoList;
    }

}
