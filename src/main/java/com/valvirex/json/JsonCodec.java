/*
 * Static helpers that read and write JSON through one Gson instance, so nothing needs to be
 * created per call.
 */
package com.valvirex.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON through one shared Gson. Null or empty input decodes to null; malformed input throws
 * Gson's JsonSyntaxException to the caller.
 */
public class JsonCodec {

	/**
	 * Gson instances are thread-safe, so all callers can share this one.
	 */
	private static final Gson gson = new Gson();

	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}

	public static <T> T fromJson(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}

	public static <T> T fromJson(String json, Type type) {
		return gson.fromJson(json, type);
	}

	/**
	 * This decodes exactly like fromJson(String, Class).
	 */
	public static <T> T fromJsonClass(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}
}
