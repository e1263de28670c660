/*
 * Extends the tiny-video fragment to record viewing time. onResume stamps the time and writes a
 * preference entry when the host activity's simple class name matches a decoded name. Every
 * onPause stores the whole seconds since that stamp as JSON, which relies on resume always
 * preceding pause.
 */
package com.app.booster.ui;

import com.milavia.mango.video.tiny.TinyVideoFragment;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.StringDecoder;
import app.util.PrefStore;

public class CustomizeTinyVideoFragment extends TinyVideoFragment {


    private long resumeTime;

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Whole seconds, truncated: 4500 ms becomes 4.
            long residence_time = (System.currentTimeMillis() - resumeTime) / 1000;
            JSONObject json = new JSONObject();
            json.put(StringDecoder.decode(""), residence_time);
            // A JSONException leaves nothing stored.
            PrefStore.getInstance(getActivity().getApplicationContext()).put(StringDecoder.decode(""), json);
        } catch (JSONException e) {
            // do nothing
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        if (getActivity().getClass().getSimpleName().equals(StringDecoder.decode(""))) {
            PrefStore.getInstance(getActivity().getApplicationContext()).put(StringDecoder.decode(""), StringDecoder.decode(""));
        }
    }
}
