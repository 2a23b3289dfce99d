/*
 * Holds the fields of one record as getters and setters, with a nested UserBean for phone, ID card
 * number and real name. Most accessors only store and return. Twelve setters also call
 * notifyPropertyChanged with a fixed numeric id so that data-bound views read the value again. The
 * getters for idcardImg1, idcardImg2 and attachment return their stored value after passing it
 * through CommonUtils.getAbsoluteUrl.
 */
package com.daltara.ejingwu.standard.bean;

import com.daltara.ejingwu.standard.base.BaseBean;
import com.daltara.ejingwu.standard.utils.CommonUtils;

import java.util.List;

public class CertificateBean extends BaseBean {

    /**
     * Built by BaseBean's Creator from the class object; UserBean declares its own the same way.
     */
    public static final Creator<CertificateBean> CREATOR = new Creator<>(CertificateBean.class);

    private UserBean user;

    private String id;
    private String userId;
    /**
     * Times are held twice, as a long and as a separate string; neither setter updates the other,
     * so both must be set for them to agree.
     */
    private long createTime;
    private String createTimeStr;
    private String policeId;
    private String policeName;
    private String policePhone;
    private long finishTime;
    private String finishTimeStr;
    /**
     * status, authStatus, hasRecord and recieveType are plain ints; this class gives their values
     * no meaning and checks no range.
     */
    private int status;
    private long printTime;
    private String printTimeStr;
    private int authStatus;
    private int hasRecord;
    private String authDesc;
    private long updateTime;
    private String updateTimeStr;
    private int recieveType;

    /**
     * ems and emsInfo are separate objects of different types and are set independently.
     */
    private Ems ems;

    //for databinding
    private String address;
    private String attachment;
    private String idcardImg1;
    private String idcardImg2;
    private String idcardNo;
    private String name;
    private String unitName;
    private String target;
    private String userPhone;
    private String resAddress;
    private String deptId;
    private int type;
    private long auditTime;

    private String printIdcrad;

    /**
     * A long with no paired string, unlike createTime and the other times.
     */
    private long emsRecieveTime;

    private EmsInfo emsInfo;

    /**
     * invalidTime is a long while invalidSurplusDays is a String; nothing here derives one from
     * the other.
     */
    private long invalidTime;

    private String invalidSurplusDays;

    /**
     * Stored and returned as given, with no URL conversion, unlike the image getters.
     */
    private String qrcode;

    private String deptName;

    private int emsPrint;

    public int getEmsPrint() {
        return emsPrint;
    }

    public void setEmsPrint(int emsPrint) {
        this.emsPrint = emsPrint;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public String getPoliceId() {
        return policeId;
    }

    public void setPoliceId(String policeId) {
        this.policeId = policeId;
    }

    public String getPoliceName() {
        return policeName;
    }

    public void setPoliceName(String policeName) {
        this.policeName = policeName;
    }

    public String getPolicePhone() {
        return policePhone;
    }

    public void setPolicePhone(String policePhone) {
        this.policePhone = policePhone;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public String getFinishTimeStr() {
        return finishTimeStr;
    }

    public void setFinishTimeStr(String finishTimeStr) {
        this.finishTimeStr = finishTimeStr;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getPrintTime() {
        return printTime;
    }

    public void setPrintTime(long printTime) {
        this.printTime = printTime;
    }

    public String getPrintTimeStr() {
        return printTimeStr;
    }

    public void setPrintTimeStr(String printTimeStr) {
        this.printTimeStr = printTimeStr;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public int getHasRecord() {
        return hasRecord;
    }

    public void setHasRecord(int hasRecord) {
        this.hasRecord = hasRecord;
    }

    public String getAuthDesc() {
        return authDesc;
    }

    public void setAuthDesc(String authDesc) {
        this.authDesc = authDesc;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpdateTimeStr() {
        return updateTimeStr;
    }

    public void setUpdateTimeStr(String updateTimeStr) {
        this.updateTimeStr = updateTimeStr;
    }

    public int getRecieveType() {
        return recieveType;
    }

    public void setRecieveType(int recieveType) {
        this.recieveType = recieveType;
    }

    /**
     * Declared among the methods; it has a plain getter and setter and stays null until set.
     */
    private List<ApplyRecordsBean> applyRecords;


    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public Ems getEms() {
        return ems;
    }

    public void setEms(Ems ems) {
        this.ems = ems;
    }

    public List<ApplyRecordsBean> getApplyRecords() {
        return applyRecords;
    }

    public void setApplyRecords(List<ApplyRecordsBean> applyRecords) {
        this.applyRecords = applyRecords;
    }

    public long getInvalidTime() {
        return invalidTime;
    }

    public void setInvalidTime(long invalidTime) {
        this.invalidTime = invalidTime;
    }

    public String getInvalidSurplusDays() {
        return invalidSurplusDays;
    }

    public void setInvalidSurplusDays(String invalidSurplusDays) {
        this.invalidSurplusDays = invalidSurplusDays;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getIdcardNo() {
        return idcardNo;
    }

    /**
     * Stores the value, then notifies with a fixed numeric id so bound views read getIdcardNo
     * again; the other notifying setters follow the same order.
     */
    public void setIdcardNo(String idcardNo) {
        this.idcardNo = idcardNo;
        notifyPropertyChanged(9);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        notifyPropertyChanged(11);
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
        notifyPropertyChanged(15);
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
        notifyPropertyChanged(13);
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
        notifyPropertyChanged(17);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
        // address and resAddress are separate fields, each notifying with its own id.
        notifyPropertyChanged(1);
    }

    public String getResAddress() {
        return resAddress;
    }

    public void setResAddress(String resAddress) {
        this.resAddress = resAddress;
        notifyPropertyChanged(12);
    }

    /**
     * Returns the stored path passed through CommonUtils.getAbsoluteUrl, so it may differ from
     * what setIdcardImg1 stored; the same holds for getIdcardImg2 and getAttachment.
     */
    public String getIdcardImg1() {
        return CommonUtils.getAbsoluteUrl(idcardImg1);
    }

    public void setIdcardImg1(String idcardImg1) {
        // The setter keeps the raw value, and the conversion happens on each get.
        this.idcardImg1 = idcardImg1;
        notifyPropertyChanged(7);
    }

    public String getIdcardImg2() {
        return CommonUtils.getAbsoluteUrl(idcardImg2);
    }

    public void setIdcardImg2(String idcardImg2) {
        this.idcardImg2 = idcardImg2;
        notifyPropertyChanged(8);
    }

    public String getAttachment() {
        return CommonUtils.getAbsoluteUrl(attachment);
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
        notifyPropertyChanged(3);
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
        notifyPropertyChanged(6);
    }

    public int getType() {
        return type;
    }

    /**
     * Unlike the other int fields, type notifies bound views when set.
     */
    public void setType(int type) {
        this.type = type;
        notifyPropertyChanged(14);
    }

    public String getPrintIdcrad() {
        // printIdcrad has a plain accessor pair that sends no notification.
        return printIdcrad;
    }

    public void setPrintIdcrad(String printIdcrad) {
        this.printIdcrad = printIdcrad;
    }

    public UserBean getUser() {
        return user;
    }

    /**
     * Setting the nested user sends no property notification.
     */
    public void setUser(UserBean user) {
        this.user = user;
    }

    public long getEmsRecieveTime() {
        return emsRecieveTime;
    }

    public void setEmsRecieveTime(long emsRecieveTime) {
        this.emsRecieveTime = emsRecieveTime;
    }

    public EmsInfo getEmsInfo() {
        return emsInfo;
    }

    public void setEmsInfo(EmsInfo emsInfo) {
        this.emsInfo = emsInfo;
    }

    public long getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(long auditTime) {
        // Stores only; auditTime sits in the bound group but sends no notification.
        this.auditTime = auditTime;
    }


    /**
     * Nested holder for a user's phone, ID card number and real name; its setters send no
     * notifications and it has its own CREATOR.
     */
    public static class UserBean extends BaseBean {

        public static final Creator<CertificateBean.UserBean> CREATOR = new Creator<>(CertificateBean.UserBean.class);

        private String phone;
        private String idCard;
        private String realname;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }
    }

}
