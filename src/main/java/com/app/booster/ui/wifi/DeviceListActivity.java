/*
 * Shows the devices found by a network scan in a ListView, with a header that reports how long ago
 * the scan ran. The devices arrive as a parcelable list in the starting intent and are copied into
 * the shared devices list, which both the inner adapter and the row click handler index into.
 * ViewHolder caches each row's child views. Tapping a row opens a naming dialog; saving stores the
 * name against the device's MAC through DeviceTypeHelper and redraws the list so every row is
 * rendered again.
 */
package com.app.booster.ui.wifi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.app.booster.R;
import com.app.booster.app.BoostApplication;
import com.app.booster.base.BaseActivity;
import com.app.booster.ui.wifi.check.Device;

import java.util.ArrayList;
import java.util.List;

import app.util.ConnectivityChecker;
import util.DeviceNameDialog;
import app.util.DeviceTypeHelper;
import app.util.StringDecoder;

public class DeviceListActivity extends BaseActivity {

    /**
     * Filled once in onCreate from the intent extras. Its order is the row order, and the adapter
     * and the click handler read it without copying.
     */
    private List<Device> devices = new ArrayList();
    private ListView listView;
    private DeviceListAdapter adapter;
    private TextView numberView;

    private View headerView;
    private TextView lastScanTimeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_check_dev_list);
        long lastScanTime = 0;
        String defaultNetName = StringDecoder.decode("");
        // The title is the Wi-Fi name only while Wi-Fi is connected; otherwise the decoded default
        // is used.
        String currentNetName = ConnectivityChecker.isWifiConnected(BoostApplication.getInstance()) ? ConnectivityChecker.getWifiName(BoostApplication.getInstance()) : defaultNetName;
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        setTitle(currentNetName);
        myToolbar.setNavigationIcon(R.drawable.back);
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        listView = (ListView) findViewById(R.id.devs);
        headerView = getLayoutInflater().inflate(R.layout.list_header_view, null);
        lastScanTimeView = (TextView) headerView.findViewById(R.id.last_scan_time);
        // The header is added before the adapter is set, because older Android versions reject
        // headers added after setAdapter. Passing isSelectable false keeps the header from being
        // clicked, but it still shifts every item position in the click listener by one.
        listView.addHeaderView(headerView, null, false);
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                // A missing list leaves devices empty, so the count shows 0.
                ArrayList<Device> list = bundle.getParcelableArrayList(StringDecoder.decode(""));
                if (null != list) {
                    devices.addAll(list);
                }
                // The adapter and the count are only set up when the intent carries extras.
                // Without extras the list gets no adapter and lastScanTime stays 0, which the
                // header reports as never detected.
                adapter = new DeviceListAdapter(this);
                listView.setAdapter(adapter);
                numberView = (TextView) findViewById(R.id.number);
                numberView.setText(String.valueOf(devices.size()) + " ");
                // A missing key makes getLong return 0, which also leads to the never-detected
                // header text.
                lastScanTime = bundle.getLong(StringDecoder.decode(""));
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                DeviceNameDialog nameDialog = new DeviceNameDialog(DeviceListActivity.this);
                nameDialog.setTitle(R.string.change_device_name);
                nameDialog.setIconRes(R.drawable.edit_device);
                nameDialog.setInputMode();
                nameDialog.setNegativeButton(DeviceListActivity.this.getResources().getString(R.string.call_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != nameDialog) {
                            nameDialog.dismiss();
                        }
                    }
                });
                nameDialog.setPositiveButton(DeviceListActivity.this.getResources().getString(R.string.call_save), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the trimmed text is checked for emptiness, but the untrimmed input
                        // is what gets saved. A blank entry just closes the dialog without saving.
                        if (!TextUtils.isEmpty(nameDialog.getInputText().trim())) {
                            showToast(BoostApplication.getInstance().getResources().getString(R.string.whothat_sucess));
                            // the list header occupies position 0
                            DeviceTypeHelper.saveDeviceName(devices.get(i - 1).mac, nameDialog.getInputText());
                            // Redrawing makes getView ask DeviceTypeHelper for each name again.
                            adapter.notifyDataSetChanged();
                        }
                        if (null != nameDialog) {
                            nameDialog.dismiss();
                        }
                    }
                });
                nameDialog.show();
            }
        });
        String formatStr = getString(R.string.last_wifi_scan_time);
        // Elapsed minutes use integer division, so anything under 120000 ms counts as just now.
        // For example, 90000 ms gives 1, which is not above 1, while 150000 ms gives 2 and shows
        // the formatted time. A scan time in the future gives a negative value and also lands in
        // the just-now branch.
        if ((System.currentTimeMillis() - lastScanTime) / (60 * 1000) > 1) {
            // A zero scan time makes the elapsed time huge, so it always passes the check above
            // and shows the never-detected text.
            if (lastScanTime <= 0) {
                lastScanTimeView.setText(R.string.device_list_never_detected);
            } else {
                lastScanTimeView.setText(String.format(formatStr, DateFormat.format(StringDecoder.decode(""), lastScanTime)));
            }
        } else {
            lastScanTimeView.setText(R.string.just_a_little_time);
        }
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the toast from a custom layout instead of the default style. The message is parsed as
     * HTML, so markup in it is rendered, and the toast is centered on screen.
     */
    public void showToast(String message) {
        Toast toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_SHORT);
        View layout = getLayoutInflater().inflate(R.layout.fileencrypt_images_encrypted_toast, (ViewGroup) findViewById(R.id.layout_root));
        ((TextView) layout.findViewById(R.id.textView)).setText(Html.fromHtml(message));
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Holds the three child views of one row and is stored as the row's tag, so recycled rows skip
     * findViewById.
     */
    public class ViewHolder {
        private TextView nameView;
        private TextView ipView;
        private ImageView iconView;

        private ViewHolder() {
        }
    }

    /**
     * Reads the enclosing activity's devices list directly, so changes to it appear after
     * notifyDataSetChanged. Positions here start at 0 for the first device, because the ListView
     * accounts for the header itself.
     */
    public class DeviceListAdapter extends BaseAdapter {

        private Context context;

        public DeviceListAdapter(Context context) {
            this.context = context;

        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            LayoutInflater from = LayoutInflater.from(context);
            // A null view means there is no row to recycle, so a row is inflated and given a new
            // holder; otherwise the holder saved in the tag is reused.
            if (view == null) {
                view = from.inflate(R.layout.wifi_check_dev_item, viewGroup, false);
                holder = new ViewHolder();
                holder.ipView = (TextView) view.findViewById(R.id.ip);
                holder.nameView = (TextView) view.findViewById(R.id.name);
                holder.iconView = (ImageView) view.findViewById(R.id.icon);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Only element 0, the name, is read from the returned array. When the array is null,
            // the name text is left as it was before.
            Object[] objs = DeviceTypeHelper.getDeviceNameAndIcon(devices.get(position));
            if (null != objs) {
                String deviceName = (String) objs[0];
                holder.nameView.setText(deviceName);
            }
            holder.ipView.setText(devices.get(position).ip);
            // The icon comes from the device type, not from the array above.
            holder.iconView.setImageResource(DeviceTypeHelper.getDeviceIcon(DeviceTypeHelper.getDeviceType(devices.get(position))));
            return view;
        }
    }


}
