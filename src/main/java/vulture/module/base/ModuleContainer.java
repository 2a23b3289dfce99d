/*
 * sendMessage takes both ids: the target used for routing, and the sender that Module.onMessage
 * receives.
 */
package vulture.module.base;

import android.os.Message;

/**
 * Hosts the modules and hands each message to the module with the target id.
 */
public interface ModuleContainer {

    void sendMessage(ModuleIds from, ModuleIds to, Message msg);
}
