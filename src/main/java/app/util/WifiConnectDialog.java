/*
 * Shows a network's SSID and a password field. On Connect, it builds a configuration from the
 * SSID, the typed password and the security type read from capabilities. If a saved network with
 * that SSID exists, it reuses that network's id, then tries to join. On success the dialog closes;
 * on failure it stays open and shows a toast. Cancel only closes the dialog.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.app.booster.R;

/** Asks for a secured network's password and connects to it. */
public class WifiConnectDialog extends Dialog {

    private final String ssid;
    /**
     * capabilities is read only through WifiUtils.getCipherType, to choose how the password is
     * stored.
     */
    private final String capabilities;

    public WifiConnectDialog(Context context, int themeResId, String ssid, String capabilities) {
        super(context, themeResId);
        this.ssid = ssid;
        this.capabilities = capabilities;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wifi_password);
        ((TextView) findViewById(R.id.tv_wifi_connect_name)).setText(ssid);
        EditText password = findViewById(R.id.et_wifi_password);
        findViewById(R.id.btn_wifi_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_wifi_connect).setOnClickListener(v -> {
            WifiConfiguration config = WifiUtils.createConfiguration(ssid, password.getText().toString(),
                    WifiUtils.getCipherType(capabilities));
            WifiConfiguration saved = WifiUtils.findConfiguration(ssid, getContext());
            if (saved != null) {
                // the saved network takes the password just typed
                config.networkId = saved.networkId;
                WifiUtils.getWifiManager(getContext()).updateNetwork(config);
            }
            // When no saved network was found, networkId keeps WifiConfiguration's default of -1,
            // so connect adds the network first.
            if (WifiUtils.connect(config, getContext())) {
                dismiss();
            } else {
                ToastUtil.show(getContext().getString(R.string.wifi_connect_failed));
            }
        });
    }
}
