package com.daltara.ejingwu.standard.utils;

/**
 * 描述：App 内 本地广播 帮助类
 */

public class LocalBroadcastUtils {

}
