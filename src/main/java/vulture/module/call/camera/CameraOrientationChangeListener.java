/*
 * Callback contract for receiving the camera video orientation angle.
 */
package vulture.module.call.camera;

public interface CameraOrientationChangeListener {
    public void onChanged(int degree);
}
