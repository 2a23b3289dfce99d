/*
 * Maps device categories to integer codes and back, with lookups by code or by constant name; an
 * unknown code resolves to HARD, an unknown name to null.
 */
package com.valvirex.shared;

import android.utils.BaseUtils;

public enum DeviceType {
    /**
     * 普通
     */
	SOFT(1),
    /**
     * znemo,硬体
     */
	HARD(2),
    /**
     * 网页类型
     */
	BROWSER(3),
    /**
     * PC
     */
	DESK(5),
    /**
     * H323
     */
	H323(6),
    /**
     * bruce
     */
	BRUCE(7),

    /**
     * Android Box
     */
    TVBOX(8),
    
    /***************以下为非正常可视化设备***********/
    
    /**
	 * 联系人号码
	 */
	NEMONO(99),
     
	/**
	 * 会议号码
	 */
	CONFNO(98),
	
	/**
	 * 群组号码
	 */
	GROUP(97);
	
	private int type;
	
	private DeviceType(int type) {
		this.type = type;
	}
	
	public int getValue() {
		return this.type;
	}
	
	/**
	 * Overloads the generated valueOf(String) by scanning values() for a matching code and falling
	 * back to HARD, so valueOf(4) returns HARD because no constant carries 4, and isH323(4) is
	 * then false.
	 */
	public static DeviceType valueOf(int value) {
		for (DeviceType dt : DeviceType.values()) {
			if (dt.type == value) {
				return dt;
			}
		}
		return HARD;
	}

	public static boolean isH323(int value) {
		return H323 == valueOf(value);
	}

	public static boolean isBruce(int value){
		return BRUCE == valueOf(value);
	}
	
	public static boolean isTVBox(int value){
		return TVBOX==valueOf(value);
	}

	/**
	 * Matches the constant name exactly and with case, so "GROUP" finds GROUP while "group" yields
	 * null and isGroup("group") is false.
	 */
	public static DeviceType nameOf(String name){
		for(final DeviceType type : values()){
			if(type.name().equals(name))
				return type;
		}
		return null;
	}

	public static boolean isGroup(String name){
		if(!BaseUtils.isEmpty(name)){
			DeviceType type=nameOf(name);
			return type!=null&&GROUP==type;
		}
		return false;
	}
}
