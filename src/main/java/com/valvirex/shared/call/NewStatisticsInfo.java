/*
 * Declares no fields, so serialization writes only the class identity and serialVersionUID 1.
 */
package com.valvirex.shared.call;

import java.io.Serializable;

/**
 * The call engine's statistics reply, decoded from its JSON. The SDK's built files read none of
 * its values.
 */
public class NewStatisticsInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
