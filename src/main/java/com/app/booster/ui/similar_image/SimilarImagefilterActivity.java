/*
 * Scans the device's images for groups of similar pictures, lets the user check images in those
 * groups, and deletes the checked ones. onCreate reads the launch extras and builds the views. It
 * then either starts an ImageScanner at once or, after a short delay, runs the storage-permission
 * flow first. The scanner's listener fills similarGroups, which the list adapter shows, and drives
 * the progress views until onFinish hands over to refreshUi. Row checkboxes, the auto-select
 * switch and broadcasts from the detail screen all end in updateBottomButtonState, which re-reads
 * the checked flags. Deletion trims similarGroups on the main thread, removes files and media rows
 * on a DeleteThread, and reports back through UiHandler.
 */
package com.app.booster.ui.similar_image;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.booster.R;
import com.app.booster.ad.AutoRefreshAdView;
import com.app.booster.app.BoostApplication;
import com.app.booster.module.locker.similar.SimilarImgRenderAdView;
import com.app.booster.view.FLProgressBar;
import com.fl.ad.FLAdLoader;
import com.google.android.material.button.MaterialButton;
import com.shoveller.wxclean.view.SmoothCheckBox;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AdPlacements;
import app.util.AdViewHolder;
import app.util.ConfirmDialogBuilder;
import app.util.DialogManager;
import app.util.DisplayUtil;
import app.util.EventTracker;
import app.util.FullAdListener;
import app.util.ImageItem;
import app.util.ImageScanner;
import app.util.ImageUpdate;
import app.util.LogHelper;
import app.util.PackageUtils;
import app.util.PermissionHelper;
import app.util.PrefStore;
import app.util.PreferenceStore;
import app.util.RiskConfig;
import app.util.SimilarGroup;
import app.util.SimilarGroupAdapter;
import app.util.StringDecoder;
import app.util.AdError;
import app.util.ViewUtil;

/**
 * 相似图片搜索界面
 */
public class SimilarImagefilterActivity extends SingleActivity {

    // 跳转详情页面的方式
    public static final int REQUEST_CODE_IMAGE_DETAIL = 100;
    /**
     * Key of the string extra that readIntentExtras reads into entranceFrom.
     */
    public static final String ENTRANCE = StringDecoder.decode("");//入口统计
    /**
     * Entrance value that readIntentExtras compares entranceFrom against.
     */
    public static final String FROM_NOTIFICATION = StringDecoder.decode("");//来自通知栏
    public static final String FROM_RESULT_CARD = StringDecoder.decode("");//来自结果页
    /**
     * Static, so its value is shared by every instance of this screen; this class only resets it
     * to false in onDestroy.
     */
    public static boolean sSkipAllSelectDialog = false;
    // 消息类型
    private static final int MSG_DELETE_DONE = 963;
    /**
     * Request code for the app settings page opened from the permission dialog; onActivityResult
     * checks the permission again when the user returns.
     */
    private static final int REQUEST_CODE_SETTING = 103;
    // 权限申请
    private static final int REQUEST_CODE_PERMISSION = 20003;
    // 是否正在扫描
    private static boolean isScanning = false;
    // 开始扫描时间
    private long scanStartTime;
    // 底部按钮
    private MaterialButton bottomButton;
    // 图片聚簇扫描器
    private ImageScanner scanner;
    // 列表适配器
    private SimilarGroupAdapter adapter;
    // 取消扫描对话框
    private AlertDialog cancelDialog;
    // 扫描过程的loading
    private DXLoadingInside loadingView;
    // 进度条
    private FLProgressBar progressBar;
    // 为空时显示
    private DXEmptyView emptyView;
    // 扫描出来的图像总数
    private TextView imageCountText;
    // 相似组
    private final ArrayList<SimilarGroup> similarGroups = new ArrayList<>();
    // 自动选择按钮
    private CompoundButton autoFilterSwitch;
    // 已选择项
    private List<ImageItem> selectedImages;
    // UI消息处理
    private final Handler handler = new UiHandler(this);
    // 入口
    private String entranceFrom;
    private int selectedCount = 0;
    private long selectedSize = 0;
    // 来自通知栏或者结果页的类型
    private int fromType = 0;
    /**
     * Holds the worker started by the latest deleteImages call.
     */
    private DeleteThread deleteThread;

    /**
     * Collects whichever of the two storage permissions are missing and takes one of three paths.
     * It scans at once when none are missing, and shows a dialog pointing to app settings when an
     * earlier refusal was stored as permanent. Otherwise it asks the system, and the answer
     * arrives in onRequestPermissionsResult with REQUEST_CODE_PERMISSION.
     */
    private void checkPermissionsAndScan() {
        PermissionHelper permissionHelper = PermissionHelper.getInstance(this);
        String writePermission = StringDecoder.decode("");
        String readPermission = StringDecoder.decode("");
        List<String> permissions = new ArrayList<String>();
        if (!permissionHelper.hasPermission(this, writePermission)) {
            permissions.add(writePermission);
        }
        if (!permissionHelper.hasPermission(this, readPermission)) {
            permissions.add(readPermission);
        }

        if (permissions.isEmpty()) {
            startScan();
        } else if (PreferenceStore.getInstance().isStoragePermissionDenied()) {
            DialogInterface.OnClickListener settingsListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onPermissionSettingsClick(dialog, which);
                }
            };

            DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onPermissionCancelClick(dialog, which);
                }
            };
            // The dialog is not cancelable, so the user must pick a button: settings comes back
            // through onActivityResult, and cancel finishes the screen.
            showAlertDialog(R.string.access_storage_title, getString(R.string.access_storage_go_setting_message), R.string.to_setting, settingsListener, R.string.no_and_cancel, cancelListener);
        } else {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), REQUEST_CODE_PERMISSION);
        }
    }

    // 读取外部intent
    private void readIntentExtras() {
        // Null when the launching intent carries no such extra.
        entranceFrom = getIntent().getStringExtra(ENTRANCE);
        // Falls back to -1 when the extra is absent, replacing the field's initial 0.
        fromType = getIntent().getIntExtra(StringDecoder.decode(""), -1);
        if (!TextUtils.isEmpty(entranceFrom) && !entranceFrom.equals(FROM_NOTIFICATION)) {

        }
    }

    /**
     * Builds the scan-cancel dialog on first use and caches it in cancelDialog, so repeated back
     * presses reuse one dialog and onFinish can dismiss it.
     */
    private AlertDialog buildCancelDialog() {
        if (cancelDialog == null) {
            ConfirmDialogBuilder builder = new ConfirmDialogBuilder();
            builder.setContext(this);
            builder.setTitle(getResources().getString(R.string.cancel_scanning));
            builder.setMessage(getResources().getString(R.string.confirm_dialog_msg));
            builder.setPositiveText(getResources().getString(R.string.common_cancel));
            builder.setCancelText(getResources().getString(R.string.app_clean_dialog_cancel));
            // Confirming stops listening to the scanner and closes the screen.
            builder.setOnConfirm(() -> cancelScan());
            builder.setOnCancel(null);

            cancelDialog = DialogManager.getInstance(this).create(builder);
            // Back key and outside taps cannot dismiss it, so only its buttons or onFinish close
            // it.
            cancelDialog.setCancelable(false);
        }

        return cancelDialog;
    }

    /**
     * Updates the in-memory groups first, then deletes on a background thread. Each selected image
     * is removed from every group, and any group left with fewer than two images is dropped. For
     * example, a group of 3 with 2 selected keeps 1 image and disappears. The list is redrawn only
     * when DeleteThread posts MSG_DELETE_DONE.
     */
    private void deleteImages(List<ImageItem> selectedImages) {
        if (selectedImages != null && similarGroups != null) {
            Iterator<SimilarGroup> it = similarGroups.iterator();
            while (it.hasNext()) {
                SimilarGroup group = it.next();
                for (ImageItem selectedImage : selectedImages) {
                    group.getImages().remove(selectedImage);
                }
                if (group.getImages().size() < 2) {
                    it.remove();
                }
            }
        }

        // The thread gets the full selected list, so images from dropped groups are still deleted
        // from storage.
        deleteThread = new DeleteThread(selectedImages);
        deleteThread.start();
    }

    /**
     * Deletes the snapshot taken in onDeleteClick, not whatever is checked at this moment.
     */
    private void deleteSelected() {
        if (selectedImages != null) {
            deleteImages(selectedImages);
        }
    }

    // 统计相似图片数量
    private int countImages() {
        // Sums the image counts of all groups; for example, groups of 3 and 2 give 5. A null image
        // list counts as zero, and no groups give 0.
        int count = 0;
        if (similarGroups == null || similarGroups.size() == 0) {
            return count;
        } else {
            Iterator<SimilarGroup> iterator = similarGroups.iterator();
            while (iterator.hasNext()) {
                SimilarGroup group = iterator.next();
                if (group.getImages() != null) {
                    count += group.getImages().size();
                }
            }
            return count;
        }
    }
    /**
     * Finds and configures the views. It must run before scanning starts, since the scan listener
     * and refreshUi use the fields assigned here.
     */
    private void initViews() {
        // The status bar color can only be set from API 21 (Lollipop) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.similar_pic_title_bar_color));
        }
        RelativeLayout view = (RelativeLayout) findViewById(R.id.boost_result_title);
        view.setBackgroundColor(getResources().getColor(R.color.similar_pic_title_bar_color));
        view.findViewById(R.id.back_btn).setOnClickListener(this::onBackClick);
        TextView title = (TextView) view.findViewById(R.id.title_text);
        title.setText(R.string.similar_pictures);

        loadingView = (DXLoadingInside) findViewById(R.id.loading);
        progressBar = (FLProgressBar) findViewById(R.id.progress_bar);
        progressBar.setProgressColor(new int[] {96, 130, 230});
        progressBar.setProgress(0);
        loadingView.setText(R.string.common_loading);
        ListView listView = (ListView) findViewById(R.id.similar_list);
        // The adapter gets the similarGroups list itself, so edits to that list appear after
        // notifyDataSetChanged. A checkbox change in a row re-evaluates the delete button.
        adapter = new SimilarGroupAdapter(this, similarGroups, new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean check) {
                updateBottomButtonState();
            }
        });
        bottomButton = (MaterialButton) findViewById(R.id.bottom_button);
        emptyView = findViewById(R.id.emptyView);
        emptyView.setTips(R.string.not_found_similar_image);
        imageCountText = findViewById(R.id.image_count);
        autoFilterSwitch = findViewById(R.id.auto_filt_switch);
        // Checked before the listener is attached, so this initial state does not trigger
        // selectAllItems on the still-empty groups.
        autoFilterSwitch.setChecked(true);
        // Toggling selects or clears every image and then re-evaluates the delete button. It also
        // fires when code calls setChecked, as reportAndDelete and refreshUi do.
        autoFilterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectAllItems();
                } else {
                    clearSelection();
                }
                updateBottomButtonState();
            }
        });
        listView.setAdapter(adapter);
        // Stays disabled until updateBottomButtonState finds checked images whose sizes add up to
        // more than zero.
        bottomButton.setEnabled(false);
        bottomButton.setOnClickListener(this::onDeleteClick);
    }

    // 确认权限/去设置
    private void onPermissionSettingsClick(DialogInterface dialog, int which) {
        // Opens this app's settings page; REQUEST_CODE_SETTING lets onActivityResult re-check the
        // permission on return.
        startActivityForResult(PackageUtils.buildSettingsIntent(getPackageName()), REQUEST_CODE_SETTING);
    }

    // 取消权限
    private void onPermissionCancelClick(DialogInterface dialog, int which) {
        // Declining closes the screen without scanning.
        finish();
    }

    private void cancelScan() {
        // Removes the listener so later scanner callbacks no longer reach this screen.
        scanner.removeListener(scanListener);
        finish();
    }

    private void onBackClick(View v) {
        finish();
    }

    // 点击删除按钮
    private void onDeleteClick(View v) {
        // Snapshots the checked images now; the confirm dialog's count and deleteSelected both use
        // this list.
        selectedImages = getSelectedImages();
        showDeleteConfirmDialog();
        EventTracker.getInstance().track(StringDecoder.decode(""));
        PrefStore.getInstance(BoostApplication.getInstance()).put(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    /**
     * Runs when deletion is confirmed. It stores a JSON summary of the switch state, the selected
     * count and the size in kilobytes, then deletes. Integer division truncates the size, e.g.
     * 3,000,000 bytes become 2929.
     */
    private void reportAndDelete() {
        try {
            JSONObject reportJson = new JSONObject();
            reportJson.put(StringDecoder.decode(""), autoFilterSwitch.isChecked());
            reportJson.put(StringDecoder.decode(""), selectedCount);
            reportJson.put(StringDecoder.decode(""), selectedSize / 1024);
            PrefStore.getInstance(BoostApplication.getInstance()).put(StringDecoder.decode(""), reportJson);
        } catch (JSONException e) {
            LogHelper.logError(StringDecoder.decode(""), StringDecoder.decode(""),
                    e);
        }

        deleteSelected();
        // Unchecking fires the switch listener, which clears every check flag and disables the
        // delete button.
        if (autoFilterSwitch.isChecked()) {
            autoFilterSwitch.setChecked(false);
        }
    }

    /**
     * Called from onCreate, onActivityResult and onRequestPermissionsResult once permission is
     * present. Each call creates a fresh scanner and attaches scanListener. cancelScan and
     * onDestroy then detach from this latest scanner.
     */
    private void startScan() {
        scanner = new ImageScanner();
        scanner.addListener(scanListener);
        scanner.start();
    }

    // 全部选择
    private void selectAllItems() {
        // Does nothing when there are no groups.
        if (similarGroups != null && similarGroups.size() > 0) {
            for (SimilarGroup group : similarGroups) {
                for (ImageItem photo : group.getImages()) {
                    // Each image's checked flag becomes the opposite of its isSelected value, so
                    // images reporting isSelected true end up unchecked.
                    photo.setChecked(photo.isSelected() ? false : true);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    // 全部不选择
    private void clearSelection() {
        // Unchecks every image in every group and redraws the list; with no groups, nothing
        // happens.
        if (similarGroups != null && similarGroups.size() > 0) {
            for (SimilarGroup group : similarGroups) {
                for (ImageItem photo : group.getImages()) {
                    photo.setChecked(false);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called from refreshUi when no groups remain, to fill the bottom ad container.
     */
    private void showBottomAd() {
        AutoRefreshAdView fl_bottom_ad_container = findViewById(R.id.ad_view_similar);
        loadAdInto(SimilarImagefilterActivity.this, fl_bottom_ad_container, StringDecoder.decode(""), StringDecoder.decode(""));
    }

    /**
     * Returns at once when the container is missing. Otherwise it builds the loader inside a
     * runnable handed to ViewUtil.post with the container. Any load or show failure hides the
     * container.
     */
    private void loadAdInto(final Activity activity, final ViewGroup container, final String placementId, String scene) {
        if (container == null) {
            return;
        }

        ViewUtil.post(container, new Runnable() {
            @Override
            public void run() {
                int adSize = DisplayUtil.getAdSize();
                final FLAdLoader adLoader = new FLAdLoader.Builder(activity)
                        .setExpressHeight(adSize)
                        .setSlotId(placementId)
                        .setScene(scene)
                        .build();

                adLoader.setCallback(new FullAdListener() {
                    @Override
                    public void onLoadFailed(AdError error) {
                        super.onLoadFailed(error);
                        container.setVisibility(View.GONE);
                    }

                    @Override
                    public void onShowFailed(AdError error) {
                        super.onShowFailed(error);
                        container.setVisibility(View.GONE);
                    }
                });

                // Each refresh renders into a new SimilarImgRenderAdView wrapped in an
                // AdViewHolder.
                adLoader.showAutoRefreshAd(activity, container, () -> new AdViewHolder(new SimilarImgRenderAdView(activity)),
                        RiskConfig.getLevelConfig(AdPlacements.AdPlacement.NO_RISK));
            }
        });
    }

    /**
     * The message uses the size of selectedImages, so onDeleteClick must set that field first.
     * Confirming calls reportAndDelete; cancelling does nothing.
     */
    private void showDeleteConfirmDialog() {
        ConfirmDialogBuilder builder = new ConfirmDialogBuilder();
        builder.setContext(this);
        builder.setTitle(getResources().getString(R.string.app_clean_dialog_title_confirm));
        // Html.fromHtml renders the markup contained in the formatted string resource.
        builder.setMessage(Html.fromHtml(getString(R.string.duplicate_image_delete_confirm, selectedImages.size())));
        builder.setPositiveText(getResources().getString(R.string.app_clean_dialog_delete));
        builder.setCancelText(getResources().getString(R.string.cancel));
        builder.setOnConfirm(() -> reportAndDelete());
        builder.setOnCancel(null);
        AlertDialog dialog = DialogManager.getInstance(this).create(builder);
        dialog.show();
    }

    private void showAlertDialog(@StringRes int titleId, String message, @StringRes int positiveBtnId,
                                 DialogInterface.OnClickListener positiveListener, @StringRes int negtiveBtnId,
                                 DialogInterface.OnClickListener negativeListener) {
        // Builds and shows a non-cancelable two-button dialog in one chain; each listener receives
        // the dialog and the pressed button.
        new AlertDialog.Builder(SimilarImagefilterActivity.this)
                .setCancelable(false)
                .setTitle(titleId)
                .setMessage(message)
                .setPositiveButton(positiveBtnId, positiveListener)
                .setNegativeButton(negtiveBtnId, negativeListener)
                .show();
    }

    /**
     * Enables the delete button only when the checked images' sizes add up to more than zero, so
     * two checked images of 0 bytes leave it disabled. The local selectedSize shadows the field,
     * and the field is not changed here.
     */
    private void updateBottomButtonState() {
        long selectedSize = 0;
        if (similarGroups != null && similarGroups.size() > 0) {
            for (SimilarGroup group : similarGroups) {
                for (ImageItem photo : group.getImages()) {
                    if (photo.isChecked()) {
                        selectedSize += photo.getSize();
                    }
                }
            }
        }

        if (selectedSize > 0) {
            bottomButton.setEnabled(true);
        } else {
            bottomButton.setEnabled(false);
        }
    }

    /**
     * Handles messages on the main thread, where the activity and this field are created. The weak
     * reference lets a finished activity be collected while a message is pending; such messages
     * are dropped.
     */
    public static class UiHandler extends Handler {
        private WeakReference<SimilarImagefilterActivity> activityRef;

        public UiHandler(SimilarImagefilterActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SimilarImagefilterActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                // Posted by DeleteThread after its loop. The groups were already trimmed in
                // deleteImages, so this only redraws the list, counters and buttons.
                case MSG_DELETE_DONE:
                    activity.adapter.notifyDataSetChanged();
                    activity.refreshUi();
                    return;
            }
        }
    }

    /**
     * Worker that removes each image's MediaStore row and, where the file exists, the file itself,
     * then reports the summed size. As an inner class it uses the activity's content resolver and
     * handler.
     */
    public class DeleteThread extends Thread {
        public List<ImageItem> images;

        public DeleteThread(List<ImageItem> images) {
            this.images = images;
        }

        @Override
        public void run() {
            long size = 0;
            for (int i = 0; i < images.size(); i++) {
                ImageItem photo = images.get(i);
                File file = new File(photo.getPath());
                if (file.exists()) {
                    // The media row is deleted in both branches; only the file deletion depends on
                    // the file existing. The selection string joins a decoded prefix with the
                    // media id and passes no selection arguments.
                    getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            StringDecoder.decode("") + photo.getMediaId(),
                            null);
                    file.delete();
                } else {
                    getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            StringDecoder.decode("") + photo.getMediaId(),
                            null);
                }

                // Every image adds to the total, including those whose file was already gone.
                size += photo.getSize();
            }

            // The summed size travels as msg.obj; UiHandler does not read it.
            handler.obtainMessage(MSG_DELETE_DONE, size).sendToTarget();
        }
    }


    /**
     * Receives check changes made on the detail screen. In the group whose id matches the intent
     * extra, it sets the checked flag of each image whose path matches the ImageUpdate. It then
     * redraws the list and re-evaluates the delete button, and returns early while there are no
     * groups.
     */
    private final BroadcastReceiver imageUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ImageUpdate update = (ImageUpdate) intent.getSerializableExtra(StringDecoder.decode(""));
            if (similarGroups.isEmpty()) {
                return;
            }
            for (SimilarGroup group : similarGroups) {
                if (group.getId().equals(intent.getStringExtra(StringDecoder.decode("")))) {
                    for (ImageItem psp : group.getImages()) {
                        if (update.getPath().equals(psp.getPath())) {
                            psp.setChecked(update.isChecked());
                        }
                    }
                }
            }

            adapter.notifyDataSetChanged();
            updateBottomButtonState();
        }
    };

    /**
     * Brings the screen in line with similarGroups after a scan or a deletion. With no groups
     * left, the switch is unchecked and disabled, the bottom ad loads, and the empty view replaces
     * the delete button and counter. Otherwise the reverse applies, and each branch writes its own
     * preference entry.
     */
    public void refreshUi() {
        boolean isNull = similarGroups.isEmpty();
        if (isNull) {
            autoFilterSwitch.setChecked(false);
            autoFilterSwitch.setEnabled(false);
            showBottomAd();
            PrefStore.getInstance(BoostApplication.getInstance()).put(StringDecoder.decode(""), StringDecoder.decode(""));
        } else {
            PrefStore.getInstance(BoostApplication.getInstance()).put(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        // The counter text comes from an HTML string resource with the total image count filled
        // in.
        imageCountText.setText(Html.fromHtml(String.format(getString(R.string.similar_pic_all_num), countImages())));

        if (isNull) {
            bottomButton.setVisibility(View.GONE);
            imageCountText.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            bottomButton.setVisibility(View.VISIBLE);
            imageCountText.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        updateBottomButtonState();
    }

    /**
     * Returns a new list of the checked images, in group order and then in image order within each
     * group.
     */
    public List<ImageItem> getSelectedImages() {
        List<ImageItem> selected = new ArrayList<>();
        for (SimilarGroup group : similarGroups) {
            for (ImageItem photo : group.getImages()) {
                if (photo.isChecked()) {
                    selected.add(photo);
                }
            }
        }
        return selected;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the settings round trip. One permission is checked again, and it decides
        // between finishing and scanning.
        if (requestCode == REQUEST_CODE_SETTING) {
            int permissionState = ContextCompat.checkSelfPermission(SimilarImagefilterActivity.this, StringDecoder.decode(""));
            if (permissionState == PackageManager.PERMISSION_DENIED) {
                finish();
            } else {
                startScan();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // While a scan runs, back asks for confirmation through the cached cancel dialog instead
        // of leaving.
        if (isScanning) {
            buildCancelDialog().show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_similar_imagefilter);
        readIntentExtras();
        // Created before any permission check, so onDestroy always has a scanner to detach from,
        // even when startScan never runs.
        scanner = new ImageScanner();
        initViews();

        PermissionHelper permissionHelper = PermissionHelper.getInstance(this);
        // Both permissions already granted, so scanning starts at once.
        if (permissionHelper.hasPermission(this, StringDecoder.decode("")) &&
                permissionHelper.hasPermission(this, StringDecoder.decode(""))) {
            startScan();
        } else {
            // Otherwise the permission flow starts 200 ms later, through a handler bound to the
            // main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkPermissionsAndScan();
                }
            }, 200);
        }
        // Registers imageUpdateReceiver; onDestroy removes it again.
        DetailSimilarImageActivity.addCallback(this, imageUpdateReceiver,
                StringDecoder.decode(""));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver, detaches the scan listener and resets the static skip flag.
        DetailSimilarImageActivity.removeCallback(this, imageUpdateReceiver);
        scanner.removeListener(scanListener);
        sSkipAllSelectDialog = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button follows the same path as back, including the scan-cancel prompt.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only the first result is checked, and a grant starts the scan. On refusal, the
            // refusal is stored if the system would no longer show a rationale. The next visit
            // then goes to the settings dialog in checkPermissionsAndScan, and the screen closes.
            case REQUEST_CODE_PERMISSION:
                // 权限请求的回调方法
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startScan();
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, StringDecoder.decode(""))) {
                        PreferenceStore.getInstance().setStoragePermissionDenied(true);
                    }

                    finish();
                }
            default:
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Writes a preference entry each time the screen comes to the foreground.
        PrefStore.getInstance(BoostApplication.getInstance()).put(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    /**
     * Attached in startScan and detached in cancelScan and onDestroy. It changes views directly,
     * so its callbacks have to arrive on the main thread.
     */
    private final ImageScanner.ScanListener scanListener = new ImageScanner.ScanListener() {
        @Override
        public void onGroupFound(SimilarGroup group) {
            // New groups go to the front, so the latest group found is listed first. The total is
            // recounted over all groups on each find.
            similarGroups.add(0, group);
            if (similarGroups.size() <= 0) {
                bottomButton.setVisibility(View.GONE);
            } else {
                imageCountText.setText(Html.fromHtml(String.format(getString(R.string.similar_pic_all_num), countImages())));
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onProgress(int index, int count, String id) {
            loadingView.setVisibility(View.GONE);
            progressBar.setProgress(index);
        }

        @Override
        public void onMaxProgress(int count) {
            loadingView.setVisibility(View.GONE);
            progressBar.setMaxProgress(count);
        }

        @Override
        public void onStart() {
            isScanning = true;
            // Marks the scan as running so back presses prompt, and shows the loading view until
            // progress arrives.
            scanStartTime = SystemClock.elapsedRealtime();
            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinish() {
            // Clears the running flag and hides the progress views. refreshUi then picks between
            // the list and the empty view, and an open cancel dialog is closed. The auto-select
            // switch only becomes visible at this point.
            isScanning = false;
            progressBar.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            refreshUi();
            if (cancelDialog != null && cancelDialog.isShowing()) {
                cancelDialog.dismiss();
            }
            loadingView.setVisibility(View.GONE);
            autoFilterSwitch.setVisibility(View.VISIBLE);
        }
    };
}
