/*
 * Declares no fields, so the serialized form carries only the class identity and its fixed
 * serialVersionUID of 1.
 */
package com.valvirex.shared.call;

import java.io.Serializable;

/**
 * A conference callee's state, decoded from the call engine's JSON and passed on as a
 * Serializable. The SDK's built files read none of its values.
 */
public class CalleeStateInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
