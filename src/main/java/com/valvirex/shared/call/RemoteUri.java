/*
 * Wraps one URI string fixed at construction; no getter is declared.
 */
package com.valvirex.shared.call;

/**
 * A remote peer's URI.
 */
public class RemoteUri {
	private String uri;

	public RemoteUri(String uri) {
		this.uri = uri;
	}
}
