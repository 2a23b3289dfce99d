/*
 * Holds the settings for a call or media session, with a default for each one, through plain
 * getters and setters that store whatever they are given without checking it. Resolutions are
 * width_height strings, call mode and the remote config are free-form strings, and the ICE fields
 * default to ICE being off with an empty STUN server. The encoder group list is shared by
 * reference with callers in both directions, so its contents can change outside this object.
 */
package com.valvirex.sdk.business.po;

import com.valvirex.shared.DeviceType;

import java.util.ArrayList;
import java.util.Arrays;

public class Provision {

    /**
     * Public bounds of a range, from 512000 up to 10240000; the upper one is twenty times the
     * lower.
     */
    public static final long MIN_KEY_DBA_UP_AND_DOWN = 512000;
    public static final long MAX_KEY_DBA_UP_AND_DOWN = 10240000;

    private String uri;
    private String displayName;
    private String swVersion;
    private int callRate = 512;
    /**
     * A free-form string rather than an enum, so setCallMode accepts any value and a typo only
     * shows up wherever the value is read.
     */
    private String callMode = "AUDIO_VIDEO";
    private int maxFrameRateTx = 15;
    private int maxFrameRateRx = 15;
    /**
     * Resolutions are written as width_height, so "320_180" means 320 by 180; the default sends at
     * a lower resolution than the 640_360 it accepts.
     */
    private String maxResolutionTx = "320_180";
    private String maxResolutionRx = "640_360";
    private boolean enableDba = true;
    /**
     * A new object counts as a SOFT device with id 0 until setDeviceType and setDeviceId are
     * called.
     */
    private DeviceType deviceType = DeviceType.SOFT;
    private long deviceId = 0;
    /**
     * ICE starts off with an empty STUN server, and the three ice timing and count values below
     * keep their defaults unless their setters are called.
     */
    private boolean enableIce = false;
    private String stunServer = "";
    private int iceRto = 500;
    private int iceRc = 5;
    private int iceRm = 16;
    private String location = "";
    /**
     * Built as a new mutable ArrayList for each object, so changing one object's list does not
     * touch another's; both entries use the same width_height format as the resolution fields.
     */
    private ArrayList<String>encoderGroups= new ArrayList<>(Arrays.asList("640_360","320_180"));
    /**
     * Raw text that defaults to an empty JSON object; this class never parses it, so any syntax
     * errors pass through until whoever reads it.
     */
    private String RemoteSDKConfig= "{}";
    private boolean enableOpus = true;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * The software version accessors store and read the swVersion field, so the property name
     * differs from the field name.
     */
    public String getSoftwareVersion() {
        return swVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.swVersion = softwareVersion;
    }

    public String getStunServer() {
        return stunServer;
    }

    public void setStunServer(String stunServer) {
        this.stunServer = stunServer;
    }

    public int getIceRto() {
        return iceRto;
    }

    public void setIceRto(int iceRto) {
        this.iceRto = iceRto;
    }

    public int getIceRc() {
        return iceRc;
    }

    public void setIceRc(int iceRc) {
        this.iceRc = iceRc;
    }

    public int getIceRm() {
        return iceRm;
    }

    public void setIceRm(int iceRm) {
        this.iceRm = iceRm;
    }

    public int getCallRate() {
        return callRate;
    }

    public void setCallRate(int callRate) {
        this.callRate = callRate;
    }

    public String getCallMode() {
        return callMode;
    }

    public void setCallMode(String callMode) {
        this.callMode = callMode;
    }

    public int getMaxFrameRateTx() {
        return maxFrameRateTx;
    }

    public void setMaxFrameRateTx(int maxFrameRateTx) {
        this.maxFrameRateTx = maxFrameRateTx;
    }

    public int getMaxFrameRateRx() {
        return maxFrameRateRx;
    }

    public void setMaxFrameRateRx(int maxFrameRateRx) {
        this.maxFrameRateRx = maxFrameRateRx;
    }

    public String getMaxResolutionTx() {
        return maxResolutionTx;
    }

    public void setMaxResolutionTx(String maxResolutionTx) {
        this.maxResolutionTx = maxResolutionTx;
    }

    public boolean isEnableIce() {
        return enableIce;
    }

    public void setEnableIce(boolean enableIce) {
        this.enableIce = enableIce;
    }

    public boolean isEnableDba() {
        return enableDba;
    }

    public void setEnableDba(boolean enableDba) {
        this.enableDba = enableDba;
    }

    /**
     * Returns the transmit value, just as getMaxResolutionTx does; the receive value is only
     * available from getMaxResolutionRx.
     */
    public String getMaxResolution() {
        return maxResolutionTx;
    }

    public String getMaxResolutionRx() {
        return maxResolutionRx;
    }

    public void setMaxResolutionRx(String maxResolutionRx) {
        this.maxResolutionRx = maxResolutionRx;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public String getLocation() {
        return location;
    }
    public void setLocation(String  location) {
        this.location = location;
    }


    /**
     * Returns the live list rather than a copy, so adding to or clearing the result changes this
     * object's encoder groups.
     */
    public ArrayList<String> getEncoderGroups(){
        return encoderGroups;
    }

    /**
     * Stores the caller's list itself, so later changes to it show up here; passing null makes
     * getEncoderGroups return null.
     */
    public void setEncoderGroups( ArrayList<String> encoderGroups) {
        this.encoderGroups = encoderGroups;
    }
    public String getRemoteSDKConfig() {
        return RemoteSDKConfig;
    }

    public void setRemoteSDKConfig(String remoteSDKConfig) {
        this.RemoteSDKConfig = remoteSDKConfig;
    }



    public boolean isEnableOpus() {
        return enableOpus;
    }

    public void setEnableOpus(boolean enableOpus) {
        this.enableOpus = enableOpus;
    }
}
