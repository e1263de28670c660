/*
 * Fills the speed test's panel: the network state, then a testing text while each direction runs,
 * then the speed with its unit when that direction ends.
 */
package app.util;

import android.view.ViewGroup;
import android.widget.TextView;

import com.app.booster.R;

/** The speed test's summary panel: the network's state and the download and upload speeds. */
public class ModulesController {

    private final TextView stateView;
    private final TextView downloadView;
    private final TextView uploadView;

    public ModulesController(ViewGroup modules) {
        stateView = modules.findViewById(R.id.tv_speed_network_state);
        downloadView = modules.findViewById(R.id.tv_speed_download);
        uploadView = modules.findViewById(R.id.tv_speed_upload);
    }

    /**
     * Only Unavailable shows the unavailable text; every other state, null included, shows the
     * network as working.
     */
    public void setNetworkState(NetworkState state) {
        stateView.setText(state == NetworkState.Unavailable ? R.string.speed_network_unavailable : R.string.speed_network_ok);
    }

    /**
     * Replaces any earlier download result with the testing text until showDownloadResult is
     * called.
     */
    public void onDownloadStarted() {
        downloadView.setText(R.string.speed_testing);
    }

    public void onUploadStarted() {
        uploadView.setText(R.string.speed_testing);
    }

    public void showDownloadResult(String speed, String unit) {
        // Speed and unit fill the speed_value resource's placeholders.
        downloadView.setText(downloadView.getResources().getString(R.string.speed_value, speed, unit));
    }

    public void showUploadResult(String speed, String unit) {
        uploadView.setText(uploadView.getResources().getString(R.string.speed_value, speed, unit));
    }
}
