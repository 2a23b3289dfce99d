/*
 * Lets an implementer report its CodecType and its DeviceType.
 */
package com.valvirex.shared;

public interface DragoonAppInterface {

    public CodecType getCodecType();

    public DeviceType getDeviceType();

}
