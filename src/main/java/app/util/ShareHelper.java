/*
 * Shares one file from the app's external files directory through a chooser limited to selected
 * apps. shareFile builds a URI for the file: through FileProvider on Android N and later,
 * otherwise a file URI. It then builds an intent whose action, extra key and type are looked up,
 * and asks the PackageManager for matching activities. It keeps those whose package name contains
 * one of three looked-up markers and whose label contains none of three others, then starts a
 * chooser over them. If no activity matches at either step, a toast is shown and nothing is
 * started.
 */
package app.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A helper class used to share a file through a chooser of matching activities.
 */
public class ShareHelper {
    private Context context;
    
    public ShareHelper(Context context) {
        this.context = context;
    }
    
    /**
     * Shares the given file with the matching apps found on the device.
     * The filename must reside in the app's external files directory.
     * 
     * @param subject
     *            the chooser title
     * @param filename
     *            the filename
     */
    public void shareFile(String subject, String filename) {
        // The filename is resolved against getExternalFilesDir(null), so a path outside that
        // directory cannot be addressed through this argument.
        File file = new File(context.getExternalFilesDir(null), filename);
        Uri uri;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // The authority is the package name plus a looked-up suffix. It must match a
            // FileProvider declared in the manifest, or getUriForFile throws
            // IllegalArgumentException.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + StringLookup.decode(""), file);
        }
        else {
            uri = Uri.fromFile(file);
        }
        
        Intent intent = new Intent();
        intent.setAction(StringLookup.decode(""));
        intent.putExtra(StringLookup.decode(""), uri);
        intent.setType(StringLookup.decode(""));
        
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
        
        if (activities.isEmpty()) {
            ToastUtil.show(StringLookup.decode(""));
            return;
        }
        
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
        for (ResolveInfo info : activities) {
            ActivityInfo ai = info.activityInfo;
            if (ai.packageName.contains(StringLookup.decode("")) || ai.packageName.contains(StringLookup.decode("")) || ai.packageName.contains(StringLookup.decode(""))) {
                if (!(info.loadLabel(pm).toString().contains(StringLookup.decode("")) ||
                        info.loadLabel(pm).toString().contains(StringLookup.decode("")) ||
                        info.loadLabel(pm).toString().contains(StringLookup.decode("")))) {
                    // Each LabeledIntent is built from the intent right after setComponent, so
                    // each entry targets one kept activity and keeps that activity's label and
                    // icon.
                    intent.setComponent(new ComponentName(ai.packageName, ai.name));
                    intentList.add(new LabeledIntent(intent, ai.packageName, info.loadLabel(pm), info.icon));
                }
            }
        }
        
        if (intentList.size() <= 0) {
            ToastUtil.show(StringLookup.decode(""));
            return;
        }
        
        // The last kept intent becomes the chooser's base target and the rest go in as extra
        // initial intents. For example, with three matches the third is the base and the first two
        // form the array.
        Intent chooser = Intent.createChooser(intentList.remove(intentList.size()-1), subject);
        if (chooser == null) return;
        
        LabeledIntent[] extraIntents = intentList.toArray( new LabeledIntent[ intentList.size() ]);
        // Converted to an array because the chooser extra takes a parcelable array.
        chooser.putExtra(StringLookup.decode(""), extraIntents);
        
        context.startActivity(chooser);
    }
}
