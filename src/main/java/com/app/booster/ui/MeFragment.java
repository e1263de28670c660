/*
 * Profile tab that shows two usage figures and routes five buttons to other screens or to external
 * intents. onCreateView inflates the layout and calls bindStats. bindStats fills the
 * days-since-install and space-saved texts from PreferenceStore and registers this fragment as the
 * click listener. onClick drops debounced taps and dispatches on the view id. openFeedback and
 * shareApp build implicit intents, and sharing goes through a system chooser.
 */
package com.app.booster.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.booster.R;
import com.app.booster.activity.ZYWFAboutActivity;

import app.util.ClickDebouncer;
import app.util.FileSizeFormatter;
import app.util.PreferenceStore;
import app.util.StringDecoder;

public class MeFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = MeFragment.class.getSimpleName();

    private View rootView;

    /**
     * Starts the intent directly without a chooser, so the system resolves the handler from the
     * action and data URI.
     */
    private void openFeedback() {
        Intent emailIntent = new Intent(StringDecoder.decode(""));
        emailIntent.setData(Uri.parse(StringDecoder.decode("")));
        emailIntent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));
        emailIntent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));
        startActivity(emailIntent);
    }

    /**
     * Must run after rootView is inflated, because every lookup here goes through it.
     */
    private void bindStats() {
        TextView daysText = rootView.findViewById(R.id.being_with_us_for_days);
        String tmp = getResources().getString(R.string.thanks_for_you_being_with_us);

        long installTime = PreferenceStore.getInstance().getInstallTime();
        // Whole days since install, truncated by integer division, plus one so the first day reads
        // as 1; for example, 36 hours elapsed gives 1 + 1 = 2. The 86,400,000 ms per day fits in
        // int before the long division.
        int days = (int) ((System.currentTimeMillis() - installTime) / (1000 * 60 * 60 * 24));
        days = days + 1;
        String dayStr = days + StringDecoder.decode("");
        // The resource is filled through its format placeholder first and only then parsed as
        // HTML.
        tmp = String.format(tmp, dayStr);
        daysText.setText(Html.fromHtml(tmp));

        TextView savedText = rootView.findViewById(R.id.we_have_helped_save_space);
        String notification = getResources().getString(R.string.we_have_helped_save_for);
        long savedBytes = PreferenceStore.getInstance().getSavedSize();
        // A stored size of 0 is replaced by a value from 10000 up to just under 20000. That value
        // is saved, so later visits reuse it instead of drawing a new one.
        if (savedBytes == 0) {
            savedBytes = (long) (Math.random() * 10000 + 10000);
            PreferenceStore.getInstance().setSavedSize(savedBytes);
        }
        notification = String.format(notification, FileSizeFormatter.format(savedBytes));
        savedText.setText(Html.fromHtml(notification));

        // All five buttons share this fragment's onClick, which tells them apart by id.
        rootView.findViewById(R.id.my_device_status).setOnClickListener(this);

        rootView.findViewById(R.id.setting_btn).setOnClickListener(this);
        rootView.findViewById(R.id.feedback_btn).setOnClickListener(this);
        rootView.findViewById(R.id.share_btn).setOnClickListener(this);
        rootView.findViewById(R.id.about_btn).setOnClickListener(this);
    }

    /**
     * Factory that sets no arguments bundle.
     */
    public static MeFragment newInstance() {
        return new MeFragment();
    }

    private void shareApp() {
        Intent intent = new Intent(StringDecoder.decode(""));
        intent.setType(StringDecoder.decode(""));
        // Fills the share_content resource with this app's package name; getActivity is non-null
        // while the fragment is attached, which holds during a click.
        String message = String.format(getResources().getString(R.string.share_content), getActivity().getPackageName());
        intent.putExtra(StringDecoder.decode(""), message);
        startActivity(Intent.createChooser(intent, StringDecoder.decode("")));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void handleUri(Uri uri) {
    }

    @Override
    public void onClick(View view) {
        // Taps that the debouncer reports as too fast are dropped before any navigation.
        if (ClickDebouncer.isFastClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.my_device_status:
                startActivity(new Intent(getContext(), MyDeviceStatusActivity.class));
                break;
            case R.id.setting_btn:
                startActivity(new Intent(getContext(), MenuActivity.class));
                break;
            case R.id.feedback_btn:
                openFeedback();
                break;
            case R.id.share_btn:
                shareApp();
                break;
            case R.id.about_btn:
                startActivity(new Intent(getContext(), ZYWFAboutActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_me, container, false);
        bindStats();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public interface UriCallback {
        void onUriSelected(Uri uri);
    }
}
