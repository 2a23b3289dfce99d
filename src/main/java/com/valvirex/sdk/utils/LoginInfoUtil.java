/*
 * Saves and reads a security key and an account in two private SharedPreferences files, each named
 * after its own key. init must supply a Context before any other call. getLoginInfo returns a
 * LoginInfo only when a non-empty key is stored; otherwise it returns null.
 */
package com.valvirex.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginInfoUtil {

	private static Context context;


	private static String SECURITY_KEY = "security_key";

	private static String ACCOUNT = "account";

	private static void storeSK(String sk){
		SharedPreferences sharedPre = context.getSharedPreferences(SECURITY_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPre.edit();
		edit.putString(SECURITY_KEY, sk);
		// commit writes synchronously, so the value is on disk when this returns.
		edit.commit();
	}

	private static void storeAccount(String account){
		SharedPreferences sharedPre = context.getSharedPreferences(ACCOUNT, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPre.edit();
		edit.putString(ACCOUNT, account);
		edit.commit();
	}


	public static LoginInfo getLoginInfo(){
		LoginInfo loginInfo = null;
		SharedPreferences sharedPre = context.getSharedPreferences(SECURITY_KEY, Context.MODE_PRIVATE);
		String sk = sharedPre.getString(SECURITY_KEY,null);
		if (null != sk && !sk.isEmpty() ) {
			loginInfo = new LoginInfo();
			loginInfo.setSecurityKey(sk);
		}

		return loginInfo;
	}

	public static void init(Context context){
		LoginInfoUtil.context = context;
	}

	public static void storeLoginInfo(String sk,String account) {
		// A null or blank key stores nothing, and the account is stored only together with a key.
		if (sk != null && sk.trim().length() > 0) {
			storeSK(sk);
			storeAccount(account);
		}
	}
}
