/*
 * Base type for report payloads, holding the device and client details shared by every report,
 * while subclasses add their own fields. Every field has a public getter and setter, and only
 * device_type and timestamp start with a value. timestamp is read from the system clock when the
 * object is created, so it records when the report was built unless setTimestamp replaces it.
 */
package com.valvirex.sdk.business.po.report;

/**
 * It declares no abstract methods; being abstract only stops plain BaseContent objects from being
 * created, so each report needs a subclass.
 */
public abstract class BaseContent {

    protected String version;
    /**
     * Defaults to "android"; a caller must set it to report a different kind of device.
     */
    protected String device_type = "android";
    protected int client_version_code;
    /**
     * Epoch milliseconds, taken once as the object is constructed; for example, an object built
     * and then sent five seconds later still carries its build time.
     */
    protected long timestamp = System.currentTimeMillis();
    protected String osversion;
    protected String mf;
    protected String model;
    protected int osapi;
    protected String sn;
    protected String rl;
    protected String imei;

    protected String android6PowerWLST;

    public String getAndroid6PowerWLST() {
        return android6PowerWLST;
    }

    public void setAndroid6PowerWLST(String android6PowerWLST) {
        this.android6PowerWLST = android6PowerWLST;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public int getClient_version_code() {
        return client_version_code;
    }

    public void setClient_version_code(int client_version_code) {
        this.client_version_code = client_version_code;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getOsversion() {
        return osversion;
    }

    public void setOsversion(String osversion) {
        this.osversion = osversion;
    }

    public String getMf() {
        return mf;
    }

    public void setMf(String mf) {
        this.mf = mf;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getOsapi() {
        return osapi;
    }

    public void setOsapi(int osapi) {
        this.osapi = osapi;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getRl() {
        return rl;
    }

    public void setRl(String rl) {
        this.rl = rl;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
