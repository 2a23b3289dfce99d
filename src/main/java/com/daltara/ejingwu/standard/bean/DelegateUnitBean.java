/*
 * Groups a named unit with its member users, each carrying an id, image, job name and real name.
 * The users list is returned as held, so it may be null and any change made through it reaches
 * this bean.
 */
package com.daltara.ejingwu.standard.bean;

import java.util.List;

public class DelegateUnitBean {
    private String name;
    private List<UsersBean> users;

    public String getName() {
        return name;
    }

    public List<UsersBean> getUsers() {
        return users;
    }

    public static class UsersBean {
        private String id;
        private String img;
        private String jobsName;
        private String realname;

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getJobsName() {
            return jobsName;
        }

        public String getRealname() {
            return realname;
        }
    }
}
