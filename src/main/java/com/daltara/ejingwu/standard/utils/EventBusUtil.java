/*
 * Posts an application Event on the default EventBus instance.
 */
package com.daltara.ejingwu.standard.utils;

import com.daltara.ejingwu.standard.bean.Event;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtil {

    /**
     * 发给所有 isRegisterEventBus 为 true 的界面，由它们的 receiveEvent 处理
     */
    public static void sendEvent(Event event) {
        EventBus.getDefault().post(event);
    }
}
