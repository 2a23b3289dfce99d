/*
 * Carries a meeting invitation: the inviter's name, icon and id, department, job, the room id in
 * two forms (roomid and roomidstr), and a type code. It implements Serializable instead of
 * extending BaseBean. Because no serialVersionUID is declared, the JVM derives one from the
 * class's shape, so changing its fields changes that ID.
 */
package com.daltara.ejingwu.standard.bean;

import java.io.Serializable;

public class MeetingNotice implements Serializable {
    private String department;
    private String inviter;
    private String inviterIcon;
    private String inviterid;
    private String job;
    private String roomid;
    private String roomidstr;
    private int type;

    public String getDepartment() {
        return department;
    }

    public String getInviter() {
        return inviter;
    }

    public String getInviterIcon() {
        return inviterIcon;
    }

    public String getInviterid() {
        return inviterid;
    }

    public String getJob() {
        return job;
    }

    public String getRoomid() {
        return roomid;
    }

    public String getRoomidstr() {
        return roomidstr;
    }

    public int getType() {
        return type;
    }
}
