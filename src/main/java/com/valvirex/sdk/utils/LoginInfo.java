/*
 * Holds a single security key, which is set through the one setter and has no getter declared
 * here.
 */
package com.valvirex.sdk.utils;

/**
 * The stored login, as LoginInfoUtil reads it back.
 */
public class LoginInfo {

	private String securityKey;

	public void setSecurityKey(String securityKey) {
		this.securityKey = securityKey;
	}
}
