/*
 * Drives the Wi-Fi scan's summary panel: the constructor finds a progress bar and three texts
 * inside the given group, and the scan then calls startProgress and the show methods as its
 * results arrive. Each result text is either a value with its unit, formatted through a string
 * resource, or a check-failed text.
 */
package app.util;

import android.animation.ObjectAnimator;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.booster.R;

/** The summary panel of the Wi-Fi security scan: its progress bar, the security state, latency and download speed. */
public class ModuleController {
    /**
     * Found once in the constructor; if the group lacks one of these ids, that field is null.
     */
    private final ProgressBar progress;
    private final TextView state;
    private final TextView latency;
    private final TextView download;

    public ModuleController(ViewGroup modules) {
        progress = modules.findViewById(R.id.module_progress);
        state = modules.findViewById(R.id.module_state);
        latency = modules.findViewById(R.id.module_latency);
        download = modules.findViewById(R.id.module_download);
    }

    /** Fills the progress bar over the given time. */
    public void startProgress(long durationMillis) {
        // Animates the bar's progress property from 0 to its maximum; each call starts a new
        // animator from 0 and does not stop an earlier one.
        ObjectAnimator animator = ObjectAnimator.ofInt(progress, "progress", 0, progress.getMax());
        animator.setDuration(durationMillis);
        animator.start();
    }

    public void showState(SecurityState securityState) {
        // Any state other than Unencrypted or Unavailable shows the safe text; a null state throws
        // NullPointerException at the switch.
        switch (securityState) {
            case Unencrypted:
                state.setText(R.string.security_state_unencrypted);
                break;
            case Unavailable:
                state.setText(R.string.security_state_unavailable);
                break;
            default:
                state.setText(R.string.security_state_safe);
                break;
        }
    }

    public void showLatencyResult(String value, String unit) {
        // Value and unit fill the module_value resource's placeholders, e.g. "12" and "ms".
        latency.setText(latency.getResources().getString(R.string.module_value, value, unit));
    }

    /**
     * Replaces any earlier latency value with the check-failed text.
     */
    public void showLatencyError() {
        latency.setText(R.string.check_failed);
    }

    public void showDownloadResult(String value, String unit) {
        download.setText(download.getResources().getString(R.string.module_value, value, unit));
    }

    public void showDownloadError() {
        download.setText(R.string.check_failed);
    }
}
