/*
 * Coordinates a CameraHolder with an orientation listener that is built on the same holder.
 * requestCamera opens the camera, enables the listener and applies the current orientation.
 * releaseCamera and destroy release the camera and disable the listener. switchCamera applies the
 * orientation again once the new camera opens. handleStreamRequested unpacks stream parameters
 * from a Bundle and starts buffer filling.
 */
package vulture.module.call.camera;

import android.content.Context;
import android.log.L;
import android.os.Bundle;

/**
 * Implement camera related operations.
 */
public class CameraHelper {

	private CameraHolder mCameraHolder;
	private CameraOrientationListener mOrientationEventListener;

	public static final String CALL_CAMERA = "com.valvirex.android.broadcast.camera";

	public interface CameraSwitchCallback {
		void onCameraOpen();
	}

	public CameraHelper(Context context, CameraOrientationChangeListener listener) {
		mCameraHolder = new CameraHolder(context);
		// The listener gets the same holder so that it configures whichever camera is currently
		// open.
		mOrientationEventListener = new CameraOrientationListener(context, mCameraHolder, listener);
	}

	public void requestCamera() {
		mCameraHolder.requestCamera();
		mOrientationEventListener.enable();
		// Orientation is applied right after enabling so the requested camera gets it at once.
		mOrientationEventListener.setCameraOrientation();
	}

	public void releaseCamera() {
		mCameraHolder.releaseCamera();
		mOrientationEventListener.disable();
	}

	public void destroy() {
		// Stops buffer filling before releasing the camera. Like releaseCamera, this disables the
		// orientation listener.
		mCameraHolder.stopFillBuffer();
		mOrientationEventListener.disable();
		mCameraHolder.releaseCamera();
	}

	public void switchCamera(final CameraSwitchCallback cb) {
		mCameraHolder.switchCamera(new CameraSwitchCallback() {
			@Override
			public void onCameraOpen() {
				// Orientation is set before the caller's callback runs, so the caller sees a
				// configured camera. A null cb is allowed.
				setCameraOrientation();
				if (cb != null) {
					cb.onCameraOpen();
				}
			}
		});
	}

	public void setCameraOrientation() {
		mOrientationEventListener.setCameraOrientation();
	}

	public void handleStreamRequested(final Bundle params) {

		String localSourceId = params.getString("sourceId");
		int width = params.getInt("width");
		int height = params.getInt("height");
		// The frame rate arrives as a float and is truncated, for example 29.97 becomes 29.
		// Missing keys give null, 0 or 0.0 from Bundle.
		int frameRate = Float.valueOf(params.getFloat("framerate")).intValue();
		L.i("CameraHelper, handleStreamRequested, localSourceId is:" + localSourceId);
		mCameraHolder.startFillBuffer(localSourceId, width, height, frameRate);
	}
}
