/*
 * Extends the novel list fragment to report time on screen. onResume stamps the time and writes
 * one of two preference entries, chosen by the host activity's class name and the userVisible
 * flag. onPause stores the elapsed whole seconds as JSON, but only when the flag is false. The
 * flag defaults to true and changes only through setUserVisible, so without that call nothing is
 * recorded on pause.
 */
package com.app.booster.ui;

import android.os.Bundle;

import iwangzha.com.novel.NovelAllFragment;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.StringDecoder;
import app.util.PrefStore;

public class CustomizeStoryFragment extends NovelAllFragment {

    private long resumeTime;
    private boolean userVisible = true;

    /**
     * Arguments hold two decoded keys, the second carrying type.
     */
    public static CustomizeStoryFragment newInstanceWithArgs(String type) {
        Bundle args = new Bundle();
        args.putString(StringDecoder.decode(""), "");
        args.putString(StringDecoder.decode(""), type);
        CustomizeStoryFragment fragment = new CustomizeStoryFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!userVisible) {
            try {
                // Integer division drops the remainder: 2999 ms becomes 2 s.
                long residence_time = (System.currentTimeMillis() - resumeTime) / 1000;
                JSONObject json = new JSONObject();
                json.put(StringDecoder.decode(""), residence_time);
                // On JSONException nothing is stored.
                PrefStore.getInstance(getActivity().getApplicationContext()).put(StringDecoder.decode(""), json);
            } catch (JSONException e) {
                // do nothing
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        // Needs an attached activity when resumed.
        if (getActivity().getClass().getSimpleName().equals(StringDecoder.decode("")) && !userVisible) {
            PrefStore.getInstance(getActivity().getApplicationContext()).put(StringDecoder.decode(""), StringDecoder.decode(""));
        } else {
            PrefStore.getInstance(getActivity().getApplicationContext()).put(StringDecoder.decode(""), StringDecoder.decode(""));
        }
    }

    public void setUserVisible(boolean userVisible) {
        this.userVisible = userVisible;
    }
}
