/*
 * A dialog-style activity about leftover files of an installed or uninstalled app. It reads the
 * app name, package and file paths from the intent, sums the files' sizes and fills a message from
 * one of two templates. Cancel closes it; Clean closes it and opens MainActivity. Missing paths or
 * a missing package name close it without further use.
 */
package com.app.booster.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.booster.R;
import com.app.booster.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;

import app.util.AppManager;
import app.util.DebugFlags;
import app.util.FileSizeFormatter;
import app.util.FileUtils2;
import app.util.PackageUtils;
import app.util.StringLookup;

public class TrashAppChangeDialog extends BaseActivity implements View.OnClickListener {
    private static final String TAG = StringLookup.decode("");
    public static final String EXTRA_PKG_NAME = StringLookup.decode("");
    public static final String EXTRA_APP_NAME = StringLookup.decode("");
    public static final String EXTRA_FILE_PATHS = StringLookup.decode("");
    public static final String EXTRA_SUGGEST_CLEAN = StringLookup.decode("");
    public static final String EXTRA_FROM_INSTALL = StringLookup.decode("");

    private TextView mCancelButton;
    private TextView mCleanButton;
    private TextView mMessageView;
    private ImageView mAppIcon;

    /**
     * Adds FileUtils2.getFileSize for each path, passing 20 through unchanged. A null or empty
     * list gives 0. If any call throws, the loop stops, the exception is printed only in debug
     * builds, and the sum so far is returned.
     */
    private long calculateFilesSize(ArrayList<String> filePaths) {
        long total = 0L;
        if (filePaths != null && !filePaths.isEmpty()) {
            try {
                for (String path : filePaths) {
                    total += FileUtils2.getFileSize(new File(path), 20);
                }
            } catch (Exception e) {
                if (DebugFlags.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
        return total;
    }

    /**
     * fromInstall picks the dialog_detail template, otherwise trash_uninstall_files; both are
     * given the app name and the formatted size. Only pkgName and totalSize beyond those affect
     * what is shown.
     */
    private void showDialogContent(boolean fromInstall, String appName, String pkgName, ArrayList<String> paths, long totalSize, boolean suggestClean, ArrayList<Integer> suggestedItems) {
        String msg;
        if (fromInstall) {
            msg = String.format(getString(R.string.dialog_detail), appName, FileSizeFormatter.format(totalSize));
        } else {
            msg = String.format(getString(R.string.trash_uninstall_files), appName, FileSizeFormatter.format(totalSize));
        }

        mCancelButton = (TextView) findViewById(R.id.trash_clean_dialog_cancel);
        mCleanButton = (TextView) findViewById(R.id.trash_clean_dialog_clean);
        mMessageView = (TextView) findViewById(R.id.trash_clean_apk_msg);
        mAppIcon = (ImageView) findViewById(R.id.trash_clean_apk_icon);

        mCleanButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        // The two-argument Html.fromHtml exists from API 24; API 23 and below use the
        // single-argument form.
        if (Build.VERSION.SDK_INT <= 23) {
            mMessageView.setText(Html.fromHtml(msg));
        } else {
            mMessageView.setText(Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY));
        }

        // The buttons and message are already set up, but without a package name the dialog closes
        // instead of showing an icon.
        if (pkgName != null) {
            Drawable icon = PackageUtils.getIcon(pkgName);
            mAppIcon.setImageDrawable(icon);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.trash_clean_dialog_cancel:
                finish();
                break;
            case R.id.trash_clean_dialog_clean:
                finish();
                startActivity(new Intent(this, MainActivity.class));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.applyTaskIcon(this);
        setContentView(R.layout.activity_dialog);

        Intent intent = getIntent();
        boolean fromInstall = intent.getBooleanExtra(EXTRA_FROM_INSTALL, false);
        String appName = intent.getStringExtra(EXTRA_APP_NAME);
        String pkgName = intent.getStringExtra(EXTRA_PKG_NAME);
        ArrayList<String> filePaths = intent.getStringArrayListExtra(EXTRA_FILE_PATHS);

        // With no file paths there is nothing to report, so the activity closes.
        if (filePaths != null && !filePaths.isEmpty()) {
            long totalSize = calculateFilesSize(filePaths);
            if (DebugFlags.DEBUG) {
                Log.i(TAG, StringLookup.decode("") + this + StringLookup.decode("") + fromInstall
                        + StringLookup.decode("") + appName + StringLookup.decode("") + pkgName
                        + StringLookup.decode("") + totalSize);
            }

            // A zero total is replaced by 4096 before formatting, so the message never reports a
            // size of zero.
            if (totalSize == 0L) {
                totalSize = 4096L;
            }

            ArrayList<Integer> extra = intent.getIntegerArrayListExtra(EXTRA_SUGGEST_CLEAN);
            showDialogContent(fromInstall, appName, pkgName, filePaths, totalSize, false, extra);
        } else {
            finish();
        }
    }
}
