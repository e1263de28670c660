/*
 * Base class for result-page fragments. It holds the page style and a metadata provider, saves
 * both as parcelables, and restores them in onCreate when the fragment is recreated. ensureLoaded
 * runs the subclass's loadContent at most once per instance. Subclasses supply the title, the ad
 * flag and the content loading.
 */
package com.app.booster.ui.wifi.result;

import android.app.Fragment;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.booster.app.BoostApplication;
import com.app.booster.ui.wifi.ResultPage;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.ConnectivityChecker;
import app.util.StringDecoder;

public abstract class AbsResultPageFragment extends Fragment {
    public ResultPage.Style style;
    public ResultPage.MetaDataProvider metaDataProvider;
    /**
     * This flag is not saved in the bundle, so a recreated fragment loads its content again.
     */
    private boolean loaded;

    /**
     * Builds a JSON object with the network type, the provider's type key and its source under
     * decoded keys. metaDataProvider must be non-null.
     */
    public void reportMetaData() {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put(StringDecoder.decode(""), ConnectivityChecker.getNetworkType(BoostApplication.getInstance()));
            jobj.put(StringDecoder.decode(""), metaDataProvider.type.getKey());
            jobj.put(StringDecoder.decode(""), metaDataProvider.source);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public abstract String getTitle();
    public abstract boolean isAdEnabled();
    public abstract void loadContent();

    public void setStyle(ResultPage.Style style) {
        this.style = style;
    }

    public void ensureLoaded() {
        if (!loaded) {
            loadContent();
            // loaded is set only after loadContent returns, so if loadContent throws, the flag
            // stays false and a later call tries again.
            loaded = true;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // These are restored only on recreation. On first creation the fields keep whatever
            // setStyle or direct assignment put there.
            metaDataProvider = savedInstanceState.getParcelable(StringDecoder.decode(""));
            style = savedInstanceState.getParcelable(StringDecoder.decode(""));
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(StringDecoder.decode(""), metaDataProvider);
        outState.putParcelable(StringDecoder.decode(""), style);
    }
}
