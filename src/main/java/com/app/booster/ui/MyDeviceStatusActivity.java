/*
 * Device information screen. onCreate sets the layout and status bar colour, reads the ad-source
 * extra, then calls initContent, which fills each section in turn: CPU load, RAM and storage bars,
 * phone build and root state, CPU details, RAM and ROM sizes, screen size and density, multi-touch
 * and sensors. The values come from DeviceInfo, CpuUsageMonitor, CameraInfo, DisplayUtil and
 * Build. They are read during onCreate and nothing here refreshes them later. showStorageUsage
 * must run before getStorageParams, because it fills the storageSizes array that getStorageParams
 * reads. Sections without data hide their layout instead of showing blanks.
 */
package com.app.booster.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.app.booster.R;
import com.app.booster.app.BoostApplication;
import com.app.booster.base.BaseActivity;

import java.util.Map;

import app.util.AppManager;
import app.util.BitmapUtils;
import app.util.CameraInfo;
import app.util.CpuUsageMonitor;
import app.util.DebugFlags;
import app.util.DeviceInfo;
import app.util.DisplayUtil;
import app.util.FileSizeFormatter;
import app.util.StringDecoder;

public class MyDeviceStatusActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Filled only by showStorageUsage, and stays null when the storage check fails. Index 0 is
     * used as total, 1 as free and 2 as used.
     */
    private long[] storageSizes;
    private static final String TAG = MyDeviceStatusActivity.class.getSimpleName();

    private ImageView backIcon;
    /**
     * Intent extra key for the ad source. onCreate reads it with a default of 0.
     */
    public static final String ADKEY = StringDecoder.decode("");
    private int adSource = 0;

    /**
     * Looks up a platform dimension resource by name. Returns 0 when the first lookup finds
     * nothing; otherwise returns the pixel size of the second lookup. showScreenInfo adds the
     * result to the screen height.
     */
    public static int getnavigationHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources()
                .getIdentifier(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
        if (resourceId != 0) {
            resourceId = context.getResources()
                    .getIdentifier(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
            Log.d(TAG, StringDecoder.decode("") + resourceId);
            result = context.getResources().getDimensionPixelSize(resourceId);
            Log.d(TAG, StringDecoder.decode("") + result);
        }
        return result;
    }

    /**
     * Multiplies the monitor's reading by 100 and truncates, so 0.437 becomes 43. Below 50 the bar
     * uses the cpu_usage drawable, and from 50 up it uses memory_usage. The drawable is set before
     * the progress value.
     */
    private void updateCpuUsage() {
        ProgressBar cpuBar = (ProgressBar) findViewById(R.id.cpu_progress);
        TextView cpuUsage = (TextView) findViewById(R.id.cpu_usage);
        int progress = (int) (100 * CpuUsageMonitor.getInstance().getCpuUsage());
        if (progress < 50) {
            cpuBar.setProgressDrawable(getResources().getDrawable(R.drawable.cpu_usage));
        } else {
            cpuBar.setProgressDrawable(getResources().getDrawable(R.drawable.memory_usage));
        }
        cpuBar.setProgress(progress);
        cpuUsage.setText(progress + StringDecoder.decode(""));
    }

    /**
     * Model and core count come from entries in DeviceInfo's CPU map, and the frequency comes from
     * a separate DeviceInfo call. A missing map entry returns null, which TextUtils.isEmpty also
     * counts as empty, so the hardware row is hidden in that case too.
     */
    private void showCpuInfo() {
        LinearLayout ll_hardware = (LinearLayout) findViewById(R.id.cpu_hardware_layout);
        TextView hardWare = (TextView) findViewById(R.id.cpu_hardware);
        TextView cpuModel = (TextView) findViewById(R.id.cpu_model);
        TextView cpuCores = (TextView) findViewById(R.id.cpu_cores);
        TextView cpuFrequency = (TextView) findViewById(R.id.cpu_frequency);
        Log.d(TAG, StringDecoder.decode("") + DeviceInfo.getInstance(BoostApplication.getInstance()).getCpuInfo() + StringDecoder.decode("") + DeviceInfo.getInstance(BoostApplication.getInstance()).getCpuDescription() + StringDecoder.decode("") + DeviceInfo.getInstance(BoostApplication.getInstance()).getCpuFrequency() + StringDecoder.decode("") + DeviceInfo.getInstance(BoostApplication.getInstance()).getCpuFrequencyRange());
        Map<String, String> cpuInfoMap = DeviceInfo.getInstance(BoostApplication.getInstance()).getCpuInfo();
        cpuModel.setText(cpuInfoMap.get(StringDecoder.decode("")));
        cpuCores.setText(cpuInfoMap.get(StringDecoder.decode("")) + StringDecoder.decode(""));
        if (DebugFlags.DEBUG) {
            Log.d(TAG, StringDecoder.decode("") + cpuInfoMap.get(StringDecoder.decode("")));
        }
        if (!TextUtils.isEmpty(cpuInfoMap.get(StringDecoder.decode("")))) {
            hardWare.setText(cpuInfoMap.get(StringDecoder.decode("")));
        } else {
            ll_hardware.setVisibility(View.GONE);
        }
        cpuFrequency.setText(DeviceInfo.getInstance(BoostApplication.getInstance()).getCpuFrequency());
    }

    /**
     * Divides by 1024 twice with integer division, so 3,221,225,472 gives 3072 and 1,572,863
     * truncates down to 1.
     */
    private long bytesToMb(long kb) {
        return kb / 1024 / 1024;
    }

    /**
     * The brand line is the manufacturer in upper case, a space, then the model, so "acme" and
     * "X1" give "ACME X1". Root state comes from DeviceInfo.isRooted.
     */
    private void showPhoneInfo() {
        TextView phoneModel = (TextView) findViewById(R.id.phone_brand);
        TextView androidVersion = (TextView) findViewById(R.id.android_version);
        TextView rootState = (TextView) findViewById(R.id.root_state);
        TextView buildNumber = (TextView) findViewById(R.id.firmware);
        String model = Build.MODEL;
        String brand = Build.MANUFACTURER;
        String android = Build.VERSION.RELEASE;
        String build = Build.DISPLAY;
        boolean debug = DebugFlags.DEBUG;

        androidVersion.setText(StringDecoder.decode("") + android);
        phoneModel.setText(brand.toUpperCase() + " " + model);
        buildNumber.setText(build);


        // The IMEI row is hidden in every case; nothing on this screen reads one.
        LinearLayout imeiLayout = (LinearLayout) findViewById(R.id.imei_layout);
        imeiLayout.setVisibility(View.GONE);


        if (DeviceInfo.getInstance(BoostApplication.getInstance()).isRooted()) {
            rootState.setText(getString(R.string.rooted));
        } else {
            rootState.setText(getString(R.string.not_rooted));
        }

        // Camera details need the permission to be granted already. No request is made here, so
        // without it both camera rows are hidden.
        if ((ContextCompat.checkSelfPermission(this,
                StringDecoder.decode("")) == PackageManager.PERMISSION_GRANTED)) {
            getCameraPixels();
        } else {
            View backCameraLayout = findViewById(R.id.back_camera_layout);
            View frontCameraLayout = findViewById(R.id.front_camera_layout);
            backCameraLayout.setVisibility(View.GONE);
            frontCameraLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Height is DisplayUtil's height plus the navigation size, so 2260 plus 140 gives 2400. Width
     * is used unchanged, and both go into the screen_resolution_data format as strings.
     */
    private void showScreenInfo() {
        TextView screenResolution = (TextView) findViewById(R.id.screen_resolution);
        TextView screenDensity = (TextView) findViewById(R.id.screen_density);
        String resolutionString = getString(R.string.screen_resolution_data);
        int realHeight = DisplayUtil.getScreenHeight() + getnavigationHeight(this);
        screenResolution.setText(String.format(resolutionString, DisplayUtil.getScreenWidth(this) + "", realHeight + ""));
        screenDensity.setText(DisplayUtil.getDensity() + StringDecoder.decode(""));
    }

    /**
     * Each listed sensor row shows supported or not_supported, based on DeviceInfo.hasSensor for
     * that sensor type.
     */
    private void showSensorSupport() {
        TextView accelerometerSensor = (TextView) findViewById(R.id.accelerometer_sensor);
        TextView magneticFieldSensor = (TextView) findViewById(R.id.magnetic_field_sensor);
        TextView orientationSensor = (TextView) findViewById(R.id.orientation_sensor);
        TextView gyroscopeSensor = (TextView) findViewById(R.id.gyroscope_sensor);
        TextView lightSensor = (TextView) findViewById(R.id.light_sensor);
        TextView distanceSensor = (TextView) findViewById(R.id.distance_sensor);
        TextView temperatureSensor = (TextView) findViewById(R.id.temperature_sensor);
        if (DeviceInfo.getInstance(BoostApplication.getInstance()).hasSensor(Sensor.TYPE_ACCELEROMETER)) {
            accelerometerSensor.setText(getString(R.string.supported));
        } else {
            accelerometerSensor.setText(getString(R.string.not_supported));
        }
        if (DeviceInfo.getInstance(BoostApplication.getInstance()).hasSensor(Sensor.TYPE_MAGNETIC_FIELD)) {
            magneticFieldSensor.setText(getString(R.string.supported));
        } else {
            magneticFieldSensor.setText(getString(R.string.not_supported));
        }
        if (DeviceInfo.getInstance(BoostApplication.getInstance()).hasSensor(Sensor.TYPE_ORIENTATION)) {
            orientationSensor.setText(getString(R.string.supported));
        } else {
            orientationSensor.setText(getString(R.string.not_supported));
        }
        if (DeviceInfo.getInstance(BoostApplication.getInstance()).hasSensor(Sensor.TYPE_GYROSCOPE)) {
            gyroscopeSensor.setText(getString(R.string.supported));
        } else {
            gyroscopeSensor.setText(getString(R.string.not_supported));
        }
        if (DeviceInfo.getInstance(BoostApplication.getInstance()).hasSensor(Sensor.TYPE_LIGHT)) {
            lightSensor.setText(getString(R.string.supported));
        } else {
            lightSensor.setText(getString(R.string.not_supported));
        }
        if (DeviceInfo.getInstance(BoostApplication.getInstance()).hasSensor(Sensor.TYPE_TEMPERATURE)) {
            temperatureSensor.setText(getString(R.string.supported));
        } else {
            temperatureSensor.setText(getString(R.string.not_supported));
        }
    }

    /**
     * Order matters for storage: showStorageUsage fills storageSizes before getStorageParams reads
     * it. The Lottie animation is started once here.
     */
    private void initContent() {
        backIcon = (ImageView) findViewById(R.id.main_title_left_button);
        backIcon.setOnClickListener(this);
        LottieAnimationView animationView = (LottieAnimationView) findViewById(R.id.optimize_animation);
        animationView.playAnimation();
        RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.optimize_ad_container);
        updateCpuUsage();
        showRamUsage();
        showStorageUsage();
        showPhoneInfo();
        showCpuInfo();
        getStorageParams();
        showScreenInfo();
        isSupportMultipleTouch();
        showSensorSupport();
    }

    /**
     * Used RAM is total minus available, so 8 GB total and 3 GB available gives 5 GB used. The
     * bar's percentage comes separately from getMemoryUsage, multiplied by 100 and truncated, with
     * the same 50 threshold for the drawable as the CPU bar.
     */
    private void showRamUsage() {
        ProgressBar ramBar = (ProgressBar) findViewById(R.id.ram_progress);
        TextView ramUsage = (TextView) findViewById(R.id.ram_usage);
        String ramUsageString = getString(R.string.ram_usage);
        long ramSize = DeviceInfo.getInstance(BoostApplication.getInstance()).getTotalMemory();
        long usedRam = ramSize - DeviceInfo.getInstance(BoostApplication.getInstance()).getAvailableMemory();
        String totalRamString = FileSizeFormatter.format(ramSize);
        String usedRamString = FileSizeFormatter.format(usedRam);
        String ramUsageResult = String.format(ramUsageString, usedRamString, totalRamString);
        int progress = (int) (100 * DeviceInfo.getInstance(BoostApplication.getInstance()).getMemoryUsage());
        ramUsage.setText(ramUsageResult);
        if (progress < 50) {
            ramBar.setProgressDrawable(getResources().getDrawable(R.drawable.cpu_usage));
        } else {
            ramBar.setProgressDrawable(getResources().getDrawable(R.drawable.memory_usage));
        }
        ramBar.setProgress(progress);
    }

    /**
     * Continues only when the external storage state equals the expected state string. Otherwise
     * storage_layout is hidden and storageSizes stays null. Progress is used over total, so 40 GB
     * of 128 GB gives 0.3125 and progress 31.
     */
    private void showStorageUsage() {
        if (Environment.getExternalStorageState().equals(StringDecoder.decode(""))) {
            storageSizes = DeviceInfo.getInstance(BoostApplication.getInstance()).getStorageSizes();
            ProgressBar storageBar = (ProgressBar) findViewById(R.id.storage_progress);
            TextView storageUsage = (TextView) findViewById(R.id.storage_usage);
            String storageUsageString = getString(R.string.storage_usage);
            String storageUsageResult = String.format(storageUsageString, FileSizeFormatter.format(storageSizes[2])
                    , FileSizeFormatter.format(storageSizes[0]));
            float storageUsed = (float) storageSizes[2] / (float) storageSizes[0];
            storageUsage.setText(storageUsageResult);
            int progress = (int) (storageUsed * 100);
            if (progress < 50) {
                storageBar.setProgressDrawable(getResources().getDrawable(R.drawable.cpu_usage));
            } else {
                storageBar.setProgressDrawable(getResources().getDrawable(R.drawable.memory_usage));
            }
            storageBar.setProgress(progress);
            if (DebugFlags.DEBUG) {
                Log.d(TAG, StringDecoder.decode("") + storageSizes[0] + StringDecoder.decode("") + storageSizes[1] + StringDecoder.decode("") + storageSizes[2]);
            }
        } else {
            RelativeLayout storageLayout = (RelativeLayout) findViewById(R.id.storage_layout);
            storageLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Reverse slide, which pairs with the forward slide in startActivity.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_right_exit);
    }

    /**
     * Called from showPhoneInfo only after the permission check passes. Each row is filled only
     * when CameraInfo reports the matching facing constant; otherwise that row's layout is hidden.
     */
    public void getCameraPixels() {
        TextView backCamera = (TextView) findViewById(R.id.back_camera_pixel);
        TextView frontCamera = (TextView) findViewById(R.id.front_camera_pixel);
        if (CameraInfo.getBackCameraFacing() == Camera.CameraInfo.CAMERA_FACING_BACK) {
            backCamera.setText(CameraInfo.getPixels(Camera.CameraInfo.CAMERA_FACING_BACK));
        } else {
            LinearLayout backCameraLayout = (LinearLayout) findViewById(R.id.back_camera_layout);
            backCameraLayout.setVisibility(View.GONE);
        }
        if (CameraInfo.getFrontCameraFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            frontCamera.setText(CameraInfo.getPixels(Camera.CameraInfo.CAMERA_FACING_FRONT));
        } else {
            LinearLayout frontCameraLayout = (LinearLayout) findViewById(R.id.front_camera_layout);
            frontCameraLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The RAM line is always set. The ROM and SD lines need storageSizes, so the method stops
     * early when showStorageUsage did not load it.
     */
    public void getStorageParams() {
        TextView ramSpace = (TextView) findViewById(R.id.ram_space);
        TextView romSpace = (TextView) findViewById(R.id.rom_space);
        TextView sdSpace = (TextView) findViewById(R.id.sd_space);
        long ramSize = bytesToMb(DeviceInfo.getInstance(BoostApplication.getInstance()).getTotalMemory());
        long ramFree = bytesToMb(DeviceInfo.getInstance(BoostApplication.getInstance()).getAvailableMemory());
        // Free comes first and total second in the ram_use format, so 3072 free of 8192 passes
        // "3072" then the total with a suffix appended.
        String ramParamString = String.format(getString(R.string.ram_use), "" + ramFree, ramSize + StringDecoder.decode(""));
        ramSpace.setText(ramParamString);

        // storage sizes are only read when external storage is mounted
        if (storageSizes == null) {
            return;
        }
        long totalRom = bytesToMb(storageSizes[0]);
        long freeRom = bytesToMb(storageSizes[1]);
        // The ROM and SD rows get the same string, built from total at index 0 and free at index
        // 1.
        String romParamString = String.format(getString(R.string.rom_use), "" + freeRom, totalRom + StringDecoder.decode(""));
        romSpace.setText(romParamString);
        sdSpace.setText(romParamString);
    }

    /**
     * Sets the multi-touch row from DeviceInfo.supportsMultiTouch for this activity.
     */
    public void isSupportMultipleTouch() {
        TextView multiTouch = (TextView) findViewById(R.id.screen_multi_touch);
        if (DeviceInfo.getInstance(BoostApplication.getInstance()).supportsMultiTouch(this)) {
            multiTouch.setText(getString(R.string.supported));
        } else {
            multiTouch.setText(getString(R.string.not_supported));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Only the title bar's back button is handled; it closes the screen through the animated
     * finish.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_title_left_button:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.applyTaskIcon(this);
        setContentView(R.layout.activity_optimize);
        // setStatusBarColor exists only from Lollipop on, so older devices keep their default bar
        // colour.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setStatusBarColor(BitmapUtils.flattenColor(getResources().getColor(R.color.color_FF4278F8)));
        }
        Intent intent = getIntent();
        // adSource stays 0 when there is no intent or no extra.
        if (intent != null) {
            adSource = intent.getIntExtra(ADKEY, 0);
        }
        initContent();
    }

    /**
     * Adds the forward slide, which pairs with the reverse slide in finish.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.activity_right_enter, R.anim.activity_left_exit);
    }
}
