/*
 * There are no setters and no constructor arguments, so the fields change only when something
 * fills them directly, such as that decoding; unfilled, they read 0 and null.
 */
package com.valvirex.shared.call;

/**
 * A call detail record from the call engine, decoded from its JSON.
 */
public class ReportEvent {
	private int id;
	private String collection;
	private String content;
	private String details;

	public int getId() {
		return id;
	}

	public String getCollection() {
		return collection;
	}

	public String getContent() {
		return content;
	}

	public String getDetails() {
		return details;
	}
}
