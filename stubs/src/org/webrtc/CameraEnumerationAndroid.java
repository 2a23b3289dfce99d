// Stand-in for the WebRTC engine's CameraEnumerationAndroid (org.webrtc, from libjingle): names the
// device's cameras from Android's camera info (see PeerConnection).
package org.webrtc;

import android.hardware.Camera;

public class CameraEnumerationAndroid {

    /** The first front camera's name ("Camera 1, Facing front"), or null when there is none. */
    public static String getNameOfFrontFacingDevice() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return "Camera " + i + ", Facing front";
            }
        }
        return null;
    }
}
