/*
 * Holds a two-level catalog: a top entry with code, name and a list of SubCatelogBean, each with
 * its own code, name and list of ApplyCatelogBean. Unlike the BaseBean classes here, neither type
 * has a CREATOR or sends property notifications.
 */
package com.daltara.ejingwu.standard.bean;

import java.util.List;

public class FireListBean  {
    
    private String catelogCode;

    private String catelogName;

    /**
     * Nothing initializes the lists, so they stay null until set.
     */
    private List<SubCatelogBean> subCatelog;

    public String getCatelogCode() {
        return catelogCode;
    }

    public void setCatelogCode(String catelogCode) {
        this.catelogCode = catelogCode;
    }

    public String getCatelogName() {
        return catelogName;
    }

    public void setCatelogName(String catelogName) {
        this.catelogName = catelogName;
    }

    public List<SubCatelogBean> getSubCatelog() {
        return subCatelog;
    }

    public void setSubCatelog(List<SubCatelogBean> subCatelog) {
        this.subCatelog = subCatelog;
    }

    /**
     * Static nested, so instances need no enclosing FireListBean; its accessors only store and
     * return.
     */
    public static class SubCatelogBean {

        private String subCatelogCode;

        private String subCatelogName;

        /**
         * Each sub-entry owns its own list, and setApplyCatelog stores the reference it is given.
         */
        private List<ApplyCatelogBean> applyCatelog;

        public String getSubCatelogCode() {
            return subCatelogCode;
        }

        public void setSubCatelogCode(String subCatelogCode) {
            this.subCatelogCode = subCatelogCode;
        }

        public String getSubCatelogName() {
            return subCatelogName;
        }

        public void setSubCatelogName(String subCatelogName) {
            this.subCatelogName = subCatelogName;
        }

        public List<ApplyCatelogBean> getApplyCatelog() {
            return applyCatelog;
        }

        public void setApplyCatelog(List<ApplyCatelogBean> applyCatelog) {
            this.applyCatelog = applyCatelog;
        }



    }
}
