/*
 * Carries one registration payload as four separate lists of user, building, vehicle and company
 * records. Each setter stores the given list reference as is and each getter returns it, so the
 * caller and the bean share one list object. Every list stays null until its setter runs, and
 * nothing here checks the contents or relates one list to another.
 */
package com.daltara.ejingwu.standard.bean;

import java.util.List;

public class RegisterInfoBean {
    private List<RegisterUserInfoBean> userInfo;
    private List<BuildingInfoBean> buildingInfo;
    private List<VehicleInfoBean> vehicleInfo;
    private List<CompanyInfoBean> companyInfo;

    public List<RegisterUserInfoBean> getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(List<RegisterUserInfoBean> userInfo) {
        this.userInfo = userInfo;
    }

    public List<BuildingInfoBean> getBuildingInfo() {
        return buildingInfo;
    }

    public void setBuildingInfo(List<BuildingInfoBean> buildingInfo) {
        this.buildingInfo = buildingInfo;
    }

    public List<VehicleInfoBean> getVehicleInfo() {
        return vehicleInfo;
    }

    public void setVehicleInfo(List<VehicleInfoBean> vehicleInfo) {
        this.vehicleInfo = vehicleInfo;
    }

    public List<CompanyInfoBean> getCompanyInfo() {
        return companyInfo;
    }

    public void setCompanyInfo(List<CompanyInfoBean> companyInfo) {
        this.companyInfo = companyInfo;
    }
}
