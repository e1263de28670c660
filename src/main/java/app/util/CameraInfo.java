/*
 * Looks up cameras by the direction they face, using the old Camera API. The megapixels come from
 * the largest supported picture size; the camera is opened to read them and always released.
 */
package app.util;

import android.hardware.Camera;

import java.util.Locale;

/** The phone's cameras: which exist, and the megapixels of their largest picture. */
public final class CameraInfo {

    private CameraInfo() {
    }

    /**
     * Returns the index of the first camera facing this way, or -1 when there is none.
     */
    private static int find(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    /** {@link Camera.CameraInfo#CAMERA_FACING_BACK} when the phone has a back camera, else -1. */
    public static int getBackCameraFacing() {
        return find(Camera.CameraInfo.CAMERA_FACING_BACK) >= 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : -1;
    }

    public static int getFrontCameraFacing() {
        return find(Camera.CameraInfo.CAMERA_FACING_FRONT) >= 0 ? Camera.CameraInfo.CAMERA_FACING_FRONT : -1;
    }

    /** E.g. "12.2 MP"; "" when the camera cannot be opened. */
    public static String getPixels(int facing) {
        int id = find(facing);
        if (id < 0) {
            return "";
        }
        Camera camera = null;
        try {
            camera = Camera.open(id);
            // Multiplies in long to avoid int overflow, then keeps the largest area.
            long max = 0;
            for (Camera.Size size : camera.getParameters().getSupportedPictureSizes()) {
                max = Math.max(max, (long) size.width * size.height);
            }
            // For example, 4000 by 3000 is 12,000,000 pixels, which prints as "12.0 MP".
            return String.format(Locale.US, "%.1f MP", max / 1_000_000f);
        } catch (RuntimeException e) {
            return "";
        } finally {
            // Runs on every exit path, including the returns, so the camera is not left open.
            if (camera != null) {
                camera.release();
            }
        }
    }
}
