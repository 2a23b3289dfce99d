/*
 * Reacts to device orientation sensor events by recomputing camera angles whenever the screen's
 * display rotation actually changes. A sensor event passes on only when the system auto-rotate
 * setting is on and the display rotation in degrees differs from the last recorded one
 * (lastOrientation). setCameraOrientation then derives a preview display angle and a video
 * encoding angle from the camera's mounting info and the current rotation. It hands the video
 * angle to the optional listener and both angles to the CameraHolder.
 */
package vulture.module.call.camera;

import android.content.Context;
import android.hardware.Camera;
import android.log.L;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

class CameraOrientationListener extends OrientationEventListener {

    /**
     * Last display rotation seen; -1 matches no real degree value, so the first qualifying event
     * always triggers.
     */
    private int lastOrientation = -1;

    private CameraHolder mCameraHolder;
    private Context mContext;

    private CameraOrientationChangeListener mCustomerListener = null;

    public CameraOrientationListener(Context context , CameraHolder cameraHolder, CameraOrientationChangeListener listener) {
        super(context);
        mContext = context;
        mCameraHolder = cameraHolder;
        mCustomerListener = listener;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // The sensor angle itself is otherwise unused; only the display rotation drives updates.
        if (orientation == ORIENTATION_UNKNOWN) return;

        /** 由系统设置项判断屏幕是否自动旋转*/
        if(1 == Settings.System.getInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0)) {
            if(needNotification()) setCameraOrientation();
        }
    }

    /**
     * 策略：在方向变化的时候才发送消息
     *
     * @return 屏幕方向是否发生变化
     */
    private boolean needNotification() {
        int nowOrientation = getDisplayRotation(mContext);

        boolean needNotification = false;
        // Only a real change in display rotation updates the stored value and returns true.
        if(nowOrientation != lastOrientation) {
            lastOrientation = nowOrientation;
            needNotification = true;
        }

        return needNotification;
    }

    /**
     * 获取屏幕当前的旋转角度
     * @param context
     * @return
     */
    protected int getDisplayRotation(Context context) {
        int rotation = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getRotation();
        int degrees = 0;
        // Maps the Surface rotation constant to degrees; an unmatched value stays 0.
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        return degrees;
    }

    /**
     * 获取Camera自身的方向，一般用于设置画面显示的角度
     * @param context
     * @param cameraId
     * @return
     */
    protected int getCameraDisplayOrientationDegree(Context context, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            // If the lookup throws, the error is logged and the computation continues with the
            // unfilled info object.
            Camera.getCameraInfo(cameraId, info);
        } catch (RuntimeException e) {
            e.printStackTrace();
            L.e("Get camera info error.", e);
        }
        int rotation = getDisplayRotation(context);
        int orientation = 0;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera is mirrored, so its angle is added and then inverted; e.g. sensor
            // 270 at rotation 0 gives 270, then (360 - 270) % 360 = 90.
            orientation = (info.orientation + rotation) % 360;
            orientation = (360 - orientation) % 360;
        } else {
            // Back camera: sensor 90 at rotation 90 gives (90 - 90 + 360) % 360 = 0.
            orientation = (info.orientation - rotation + 360) % 360;
        }
        return orientation;
    }

    /**
     * 获取相机视频编码方向
     * @param context
     * @return
     */
    protected int getCameraVideoOrientationDegree(Context context) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(mCameraHolder.getCameraId(), info);
        } catch (RuntimeException e) {
            e.printStackTrace();
            L.e("Get camera info error.", e);
        }
        int rotation = getDisplayRotation(context);
        int orientation = 0;
        // Unlike the display angle, the video angle is not mirror-inverted; e.g. front sensor 270
        // at rotation 0 gives 270.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            orientation = (rotation + info.orientation) % 360;
        } else {
            // Back camera: sensor 90 at rotation 90 gives (360 - 90 + 90) % 360 = 0.
            orientation = (360 - rotation + info.orientation) % 360;
        }
        return orientation;
    }

    /**
     * 设置相机视频输出的方向
     */
    public void setCameraOrientation() {
        int displayOrientationDegree = getCameraDisplayOrientationDegree(mContext, mCameraHolder.getCameraId());
        int videoOrientationDegree = getCameraVideoOrientationDegree(mContext);

        // The listener receives only the video angle; the display angle goes solely to the holder.
        if(mCustomerListener != null) mCustomerListener.onChanged(videoOrientationDegree);

        L.i(String.format("CameraOrientationListener send orientation event, displayDegree:%d, videoDegree:%d", displayOrientationDegree, videoOrientationDegree));
        mCameraHolder.setCameraDisplayOrientation(displayOrientationDegree, videoOrientationDegree);
    }

}
