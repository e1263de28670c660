package util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/** A view that shows a self-rendered native ad: where each part of the ad goes. */
public interface NativeAdLayout {

    int getAdLayoutId();

    ViewGroup getAdRootView();

    TextView getTitleView();

    TextView getDescriptionView();

    TextView getCallToActionView();

    ImageView getIconView();

    ViewFlipper getImagesLayout();

    ImageView getSdkLogoView();

    ViewGroup getVideoContainer();

    List<View> getClickViews();
}
