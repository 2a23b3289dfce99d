// Stand-in for the call engine's CameraHolder, which opens the camera and fills the native
// engine's video buffers; that engine is not in the tree. No camera is opened: the holder names
// camera 0, and a switch reports the camera open at once.
package vulture.module.call.camera;

import android.content.Context;

class CameraHolder {

    CameraHolder(Context context) {
    }

    void requestCamera() {
    }

    void releaseCamera() {
    }

    void startFillBuffer(String sourceId, int width, int height, int frameRate) {
    }

    void stopFillBuffer() {
    }

    void switchCamera(CameraHelper.CameraSwitchCallback callback) {
        callback.onCameraOpen();
    }

    int getCameraId() {
        return 0;
    }

    void setCameraDisplayOrientation(int displayDegree, int videoDegree) {
    }
}
