/*
 * A node in a tree built through the constructor. children holds nested nodes, while score and
 * selected are the only values that can change later.
 */
package com.daltara.ejingwu.standard.bean;

import java.util.List;

/**
 * One attendance item. A group holds its items in children; type 0 items deduct points.
 */
public class AttendanceBean {
    private String name;
    private String code;
    private int value;
    private int score;
    private int type;
    /**
     * May be null for a leaf; nothing here replaces it with an empty list.
     */
    private List<AttendanceBean> children;
    /**
     * Set by the constructor and flipped through setSelected.
     */
    private boolean selected;

    public AttendanceBean(String name, String code, int value, int score, int type,
                          List<AttendanceBean> children, boolean selected) {
        this.name = name;
        this.code = code;
        this.value = value;
        this.score = score;
        this.type = type;
        this.children = children;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int gettype() {
        return type;
    }

    public List<AttendanceBean> getChildren() {
        return children;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
