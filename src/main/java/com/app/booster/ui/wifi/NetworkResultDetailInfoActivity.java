/*
 * Shows the details of a finished speed test. onCreate reads the measured speeds, latency, jitter
 * and packet loss from intent extras into fields. populateViews draws them together with a quality
 * percentage, a level indicator, a face icon and several key/value rows. fetchRemoteInfo then
 * fills the online-device count and external IP rows asynchronously. Each key/value row is an
 * included layout, and its tv_key and tv_value children are looked up inside that row.
 */
package com.app.booster.ui.wifi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.booster.R;
import com.app.booster.base.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import util.ApiCall;
import util.ApiCallback;
import util.ApiResponse;
import app.util.ConnectivityChecker;
import util.DataItem;
import app.util.DisplayUtil;
import util.HttpClient;
import util.ItemListener;
import util.ItemLoader;
import util.LoadResult;
import util.NetworkStats;
import util.QualityCalculator;
import util.SectionItem;
import util.SpeedFormatter;
import app.util.StringDecoder;

/**
 * @description:网络检测结果界面
 */
public class NetworkResultDetailInfoActivity extends BaseActivity {

    /**
     * Absent extras leave the numeric fields at 0 and the string fields null. populateViews turns
     * empty speeds into a placeholder.
     */
    private long downloadRate;
    private String downloadSpeed;
    private String downloadUnit;
    private long uploadRate;
    private String uploadSpeed;
    private String uploadUnit;
    private int latencyMs;
    private String stdDev;
    private String packetLoss;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_network_result_detail_info);
        getWindow().setStatusBarColor(getResources().getColor(R.color.color_0758FF));
        Intent intent = getIntent();
        downloadUnit = intent.getStringExtra(StringDecoder.decode(""));
        downloadRate = intent.getLongExtra(StringDecoder.decode(""), 0);
        uploadRate = intent.getLongExtra(StringDecoder.decode(""), 0);
        downloadSpeed = intent.getStringExtra(StringDecoder.decode(""));
        uploadUnit = intent.getStringExtra(StringDecoder.decode(""));
        uploadSpeed = intent.getStringExtra(StringDecoder.decode(""));
        latencyMs = intent.getIntExtra(StringDecoder.decode(""), 0);
        stdDev = intent.getStringExtra(StringDecoder.decode(""));
        packetLoss = intent.getStringExtra(StringDecoder.decode(""));
        // populateViews reads the fields set just above, so it must run after the extras are read.
        populateViews();
        fetchRemoteInfo();
    }

    private void fetchRemoteInfo() {
        int connectionType = NetworkStats.getConnectionType();
        // The online-device row is filled only when NetworkStats reports type 2; otherwise it
        // keeps its layout defaults.
        if (connectionType == 2) {
            View onlineDeviceView = findViewById(R.id.layout_online_devices);
            TextView keyView = onlineDeviceView.findViewById(R.id.tv_key);
            keyView.setText(R.string.online_devices);
            List<DataItem> data = new ArrayList<>();
            // A single section of type 8 is queued, and the listener below ignores every other
            // type.
            data.add(new SectionItem(8));
            ItemListener listener = new ItemListener() {
                @Override
                public void onLoadStart(int itemType) {

                }

                @Override
                public void onLoadEnd(int itemType) {

                }

                @Override
                public void onLoadFailed(int itemType, LoadResult result) {

                }

                @Override
                public void onItemLoaded(int itemType, final LoadResult result) {
                    if (itemType == 8) {
                        // The update is posted with runOnUiThread so the text is set on the main
                        // thread, whichever thread the loader reports on.
                        NetworkResultDetailInfoActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // result.data must be a List, and only its size is shown.
                                List list = (List) result.data;
                                TextView deviceValue = onlineDeviceView.findViewById(R.id.tv_value);
                                deviceValue.setText(String.valueOf(list.size()));
                            }
                        });
                    }
                }
            };
            ItemLoader loader = new ItemLoader(data, listener);
            loader.load();
        }
        // The external IP comes from an HTTP call. Both callbacks set the row label, so the label
        // appears even when the request fails.
        ApiCall<ResponseBody> call = HttpClient.getInstance().getService().getIpInfo();
        call.enqueue(new ApiCallback<ResponseBody>() {
            @Override
            public void onFailure(ApiCall<ResponseBody> call, Throwable t) {
                View externalIpView = findViewById(R.id.layout_external_ip);
                TextView keyView = externalIpView.findViewById(R.id.tv_key);
                keyView.setText(R.string.external_ip);
                TextView valueView = externalIpView.findViewById(R.id.tv_value);
                // On failure the value shows a decoded fallback string.
                valueView.setText(StringDecoder.decode(""));
            }

            @Override
            public void onResponse(ApiCall<ResponseBody> call, ApiResponse<ResponseBody> response) {
                try {
                    View externalIpView = findViewById(R.id.layout_external_ip);
                    TextView keyView = externalIpView.findViewById(R.id.tv_key);
                    keyView.setText(R.string.external_ip);
                    TextView valueView = externalIpView.findViewById(R.id.tv_value);
                    // The response body is read in full as the IP text, and a null body falls back
                    // to the decoded default. If reading throws, the label is already set but the
                    // value is left unchanged.
                    String body = null != response.body() ? response.body().string() : StringDecoder.decode("");
                    valueView.setText(body);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void populateViews() {
        // The toolbar is an included layout, so its back button and title are looked up inside it.
        findViewById(R.id.expandable_action_bar).findViewById(R.id.back_btn).setOnClickListener(view -> onBackClick(view));
        TextView tv = (TextView) findViewById(R.id.expandable_action_bar).findViewById(R.id.title_text);
        tv.setText(R.string.network_detect);

        QualityCalculator calculator = QualityCalculator.getInstance();
        // The quality result is expected as a number followed by one suffix character, which is
        // stripped before parsing. A null result skips the indicator, the face and the percentage
        // entirely.
        String deviceStr = calculator.forType(3).evaluate(downloadRate);
        if (null != deviceStr) {
            int index = deviceStr.length() - 1;
            // The parsed float is truncated to an int and then scaled up: values under 20 are
            // doubled, values under 40 are multiplied by 1.5, and the rest by 1.3. Each compound
            // assignment truncates back to int. For example, "25.7%" gives 25, then 37.5, which is
            // stored as 37.
            int percent = (int) Float.parseFloat(deviceStr.substring(0, index));
            if (percent < 20) {
                percent *= 2;
            } else if (percent < 40) {
                percent *= 1.5F;
            } else {
                percent *= 1.3F;
            }
            // Scaled values can pass 100 (80 becomes 104), so anything at or above 100 is shown as
            // 98.
            if (percent >= 100)
                percent = 98;
            // The bands after scaling are: up to 19 is the sixth level, 20 to 33 the fifth, 34 to
            // 49 the fourth, 50 to 64 the third, 65 to 83 the second, and 84 and up the first. The
            // 37 from the example above lands in the fourth band. Each branch shows one level
            // image and enlarges its matching position marker.
            if (percent > 19) {
                if (percent < 34) {
                    findViewById(R.id.iv_fifth_level).setVisibility(View.VISIBLE);
                    resizeIndicator(findViewById(R.id.iv_fifth_position));
                } else if (percent < 50) {
                    findViewById(R.id.iv_forth_level).setVisibility(View.VISIBLE);
                    resizeIndicator(findViewById(R.id.iv_fourth_position));
                } else if (percent < 65) {
                    findViewById(R.id.iv_third_level).setVisibility(View.VISIBLE);
                    resizeIndicator(findViewById(R.id.iv_third_position));
                } else if (percent < 84) {
                    findViewById(R.id.iv_second_level).setVisibility(View.VISIBLE);
                    resizeIndicator(findViewById(R.id.iv_second_position));
                } else {
                    findViewById(R.id.iv_first_level).setVisibility(View.VISIBLE);
                    resizeIndicator(findViewById(R.id.iv_first_position));
                }
            } else {
                findViewById(R.id.iv_sixth_level).setVisibility(View.VISIBLE);
                resizeIndicator(findViewById(R.id.iv_sixth_position));
            }
            updateSmile(percent);
            TextView percentView = findViewById(R.id.tv_top_percent);
            percentView.setText(getString(R.string.percent_unit, percent));
        }
        TextView downloadSpeedView = findViewById(R.id.tv_download_speed);
        // An empty or missing speed shows a placeholder; otherwise the speed and unit are joined
        // without a space.
        downloadSpeedView.setText(TextUtils.isEmpty(downloadSpeed) ? getString(R.string.none_divider) : downloadSpeed + downloadUnit);
        TextView uploadSpeedView = findViewById(R.id.tv_upload_speed);
        uploadSpeedView.setText(TextUtils.isEmpty(uploadSpeed) ? getString(R.string.none_divider) : uploadSpeed + uploadUnit);
        TextView latencyNumView = findViewById(R.id.tv_latency_num);
        latencyNumView.setText(getString(R.string.time_unit_million, String.valueOf(latencyMs)));
        TextView stdDevNumView = findViewById(R.id.tv_std_dev_num);
        stdDevNumView.setText(getString(R.string.time_unit_million, stdDev));
        TextView packetsLossView = findViewById(R.id.tv_packets_loss_num);
        packetsLossView.setText(packetLoss);

        View bandwidthView = findViewById(R.id.layout_bandwidth);
        TextView keyView = bandwidthView.findViewById(R.id.tv_key);
        keyView.setText(R.string.bandwidth);
        TextView valueView = bandwidthView.findViewById(R.id.tv_value);
        valueView.setText(SpeedFormatter.formatBandwidth(downloadRate));

        View ispView = findViewById(R.id.layout_isp);
        keyView = ispView.findViewById(R.id.tv_key);
        keyView.setText(R.string.isp);
        valueView = ispView.findViewById(R.id.tv_value);
        valueView.setText(ConnectivityChecker.getIspName());

        View internalIpView = findViewById(R.id.layout_internal_ip);
        keyView = internalIpView.findViewById(R.id.tv_key);
        keyView.setText(R.string.internal_ip);
        valueView = internalIpView.findViewById(R.id.tv_value);
        valueView.setText(ConnectivityChecker.getInternalIp(this));

        View download1GBVideoView = findViewById(R.id.layout_download_1gb_video);
        keyView = download1GBVideoView.findViewById(R.id.tv_key);
        keyView.setText(R.string.download_1gb_video);
        valueView = download1GBVideoView.findViewById(R.id.tv_value);
        // Estimates the time for 1 unit at the download rate, matching the 1 GB video label. The
        // upload row below uses 5 at the upload rate for the 5 MB file.
        valueView.setText(SpeedFormatter.estimateTime(1, downloadRate, StringDecoder.decode("")));

        View send5MBFileView = findViewById(R.id.layout_send_5mb_file);
        keyView = send5MBFileView.findViewById(R.id.tv_key);
        keyView.setText(R.string.send_5mb_file);
        valueView = send5MBFileView.findViewById(R.id.tv_value);
        valueView.setText(SpeedFormatter.estimateTime(5, uploadRate, StringDecoder.decode("")));

        View signalStrengthView = findViewById(R.id.layout_signal_strength);
        keyView = signalStrengthView.findViewById(R.id.tv_key);
        keyView.setText(R.string.signal_strength);
        valueView = signalStrengthView.findViewById(R.id.tv_value);
        valueView.setText(ConnectivityChecker.getSignalStrength());

        View channelInterferenceView = findViewById(R.id.layout_channel_interference);
        keyView = channelInterferenceView.findViewById(R.id.tv_key);
        keyView.setText(R.string.channel_interference);
        valueView = channelInterferenceView.findViewById(R.id.tv_value);
        valueView.setText(String.valueOf(NetworkStats.getChannelInterference()));
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Each percent matches exactly one face: below 40 gets the lower face, 40 to 79 the middle
     * face, and 80 and up the smiling face.
     */
    private void updateSmile(int percent) {
        ImageView iv_smile = findViewById(R.id.iv_smile);
        if (percent < 40)
            iv_smile.setBackgroundResource(R.drawable.ic_lower_face);

        if (percent >= 40 && percent < 80)
            iv_smile.setBackgroundResource(R.drawable.ic_middle_face);

        if (percent >= 80)
            iv_smile.setBackgroundResource(R.drawable.ic_smile_face);
    }

    /**
     * Sets the chosen position marker to 39 by 7 dp, converted to pixels for this screen's
     * density.
     */
    private void resizeIndicator(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = DisplayUtil.dp2px(this, 7);
        layoutParams.width = DisplayUtil.dp2px(this, 39);
        view.setLayoutParams(layoutParams);
    }


    @Override
    public void onBackPressed() {
        // The caller receives result code 39321 only through the system back key. The toolbar back
        // button wired in populateViews finishes without setting a result.
        setResult(39321);
        finish();
    }
}
