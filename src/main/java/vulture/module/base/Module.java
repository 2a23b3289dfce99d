/*
 * getModuleTag gives the id that messages are routed to, and onMessage also receives the sender's
 * id, so a module can reply through its container.
 */
package vulture.module.base;

import android.os.Message;

/**
 * A part of the SDK that a ModuleContainer hosts: it is given the container, receives the
 * messages other modules send to its id, and is destroyed with the container.
 */
public interface Module {

    ModuleIds getModuleTag();

    void setContainer(ModuleContainer container);

    void onMessage(ModuleIds fromModuleID, Message msg);

    void destroy();
}
