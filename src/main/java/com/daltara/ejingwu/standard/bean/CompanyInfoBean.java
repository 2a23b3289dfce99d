/*
 * Carries one registered company's details: company name, phone and type, legal representative's
 * name, phone and ID card, business range, staff count, register address, security phone, creator,
 * creation time, state and reason. Every value is read-only except the id, which setId can
 * overwrite after the bean is built. The class extends RegisterBaseBean rather than BaseBean and
 * declares its own CREATOR typed to this class.
 */
package com.daltara.ejingwu.standard.bean;

public class CompanyInfoBean extends RegisterBaseBean {
    public static final Creator<CompanyInfoBean> CREATOR = new Creator<>(CompanyInfoBean.class);

    private String companyName;
    private String companyPhone;
    private String companyType;
    private String createTime;
    private String creatorName;
    private String id;
    private String jyRange;
    private String legalIdcard;
    private String legalName;
    private String legalPhone;
    /**
     * Primitive int fields such as practitionersNum and state read 0 when no value was ever
     * assigned, so a real zero cannot be told apart from a missing one.
     */
    private int practitionersNum;
    private String reason;
    private String registerAdd;
    private String securityPhone;
    private int state;
    private String type;
    private String worldCode;

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyPhone() {
        return companyPhone;
    }

    public String getCompanyType() {
        return companyType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJyRange() {
        return jyRange;
    }

    public String getLegalIdcard() {
        return legalIdcard;
    }

    public String getLegalName() {
        return legalName;
    }

    public String getLegalPhone() {
        return legalPhone;
    }

    public int getPractitionersNum() {
        return practitionersNum;
    }

    public String getReason() {
        return reason;
    }

    public String getRegisterAdd() {
        return registerAdd;
    }

    public String getSecurityPhone() {
        return securityPhone;
    }

    public int getState() {
        return state;
    }

    public String getType() {
        return type;
    }

    public String getWorldCode() {
        return worldCode;
    }
}
