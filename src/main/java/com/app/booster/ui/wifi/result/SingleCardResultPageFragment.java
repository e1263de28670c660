/*
 * A result page with a single card. It inflates its own layout and keeps a reference to the
 * SingleCardResultPageLayout inside it. It reports a decoded title, disables ads, and its content
 * loading does nothing.
 */
package com.app.booster.ui.wifi.result;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.booster.R;
import com.app.booster.view.SingleCardResultPageLayout;

import app.util.StringDecoder;

public class SingleCardResultPageFragment extends AbsResultPageFragment {

    private SingleCardResultPageLayout resultPageLayout;
    private long timestamp;

    @Override
    public String getTitle() {
        return StringDecoder.decode("");
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.ds_fragment_single_result_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // resultPageLayout is null until onViewCreated runs, so it can only be used from here on.
        resultPageLayout = view.findViewById(R.id.result_page);
    }

    private void initListeners() {

    }

    @Override
    public boolean isAdEnabled() {
        return false;
    }

    @Override
    public void loadContent() {

    }
}
