package com.valvirex.shared;

/**
 * The codec the app reports through DragoonAppInterface. The SDK's files name none of its
 * values.
 */
public enum CodecType {
}
