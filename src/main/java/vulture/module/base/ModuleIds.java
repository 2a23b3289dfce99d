/*
 * Names the modules; each Module reports one through getModuleTag, and messages are addressed by
 * it.
 */
package vulture.module.base;

public enum ModuleIds {
    ACTIVITY_PROXY_MODULE,
    AUDIO_MODULE,
    BUSINESS_MODULE,
    CALL_MODULE,
    FLOATING_WINDOW_MODULE,
    PUSH_MODULE,
    SHARING_MODULE
}
