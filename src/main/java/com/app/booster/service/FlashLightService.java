/*
 * Toggles the flashlight on every start command and publishes the new state. On Android M and
 * later it switches torch mode through CameraManager. Below M it opens the legacy Camera, sets a
 * flash mode and starts preview, and it turns the light off by stopping preview and releasing the
 * camera. The torchOn field keeps the state between starts. After each toggle the value is saved
 * through PreferenceStore and TorchController is asked to refresh.
 */
package com.app.booster.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.IBinder;

import com.app.booster.app.BoostApplication;

import app.util.PreferenceStore;
import app.util.StringDecoder;
import app.util.TorchController;

public class FlashLightService extends Service {

    /**
     * Legacy camera kept open while the light is on below Android M; it is set back to null when
     * the light is turned off.
     */
    private Camera camera = null;
    private boolean torchOn;
    private CameraManager cameraManager;
    private static final String flashKey = StringDecoder.decode("");
    private Context appContext;

    public FlashLightService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException(StringDecoder.decode(""));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Cast to CameraManager; this is read only on the Android M and later path.
        cameraManager = (CameraManager) getSystemService(StringDecoder.decode(""));
        torchOn = false;
        appContext = BoostApplication.getInstance();
    }

    @SuppressLint("NewApi")
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        int buildVer = Build.VERSION.SDK_INT;
        // torchOn still holds the state from before this toggle, so true here means the light is
        // turned off.
        if (torchOn) {
            if (buildVer >= Build.VERSION_CODES.M) {
                try {
                    cameraManager.setTorchMode(StringDecoder.decode(""), false);
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                if (camera != null) {
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }
            }
        } else {
            if (buildVer >= Build.VERSION_CODES.M) {
                try {
                    cameraManager.setTorchMode(StringDecoder.decode(""), true);
                }catch (Exception e){
                    e.printStackTrace();
                }
             } else {
                PackageManager pm = getPackageManager();
                final FeatureInfo[] features = pm.getSystemAvailableFeatures();
                // Scans the device features for a name match, and the camera is opened and lit
                // only when a match is found.
                for (final FeatureInfo f : features) {
                    if (StringDecoder.decode("").equals(f.name)) {
                        // A camera left open from an earlier start is reused instead of opened
                        // again; in that case torchOn becomes true here, so the flip at the end
                        // leaves it false.
                        if (camera == null) {
                            camera = Camera.open();
                        } else {
                            torchOn = true;
                        }
                        final Camera.Parameters parameters = camera.getParameters();
                        parameters.setFlashMode(StringDecoder.decode(""));
                        camera.setParameters(parameters);
                        camera.startPreview();
                    }
                }
             }
        }
        // Flipped after either branch whether or not the hardware call succeeded, and the saved
        // flag and refresh follow this new value.
        torchOn = !torchOn;
        PreferenceStore.getInstance().setFlagD(torchOn);
        TorchController.getInstance().refresh();
        return super.onStartCommand(intent, flags, startId);
    }
}
