/*
 * Because getName returns name(), renaming a constant changes the text that getName reports, so
 * the mixed-case spellings must stay exactly as written.
 */
package com.valvirex.shared.call;

/**
 * The exceptions the call engine reports, by constant name.
 */
public enum CallException {
	exception_ExceedMaxCalls,
	exception_CallNotExist,
	exception_CallExist,
	exception_HostUnknown,
	EXCEPTION_ALLOCATE_PORT,
	exception_NetworkDisconnect,
	exception_ConfigError,
	EXCEPTION_SIGNAL_TIMEOUT;

	/**
	 * The name the engine reports, which is the constant's name.
	 */
	public String getName() {
		return name();
	}
}
