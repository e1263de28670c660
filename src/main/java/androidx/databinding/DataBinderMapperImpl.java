package androidx.databinding;

import android.view.View;

import com.app.booster.R;

import app.util.ActivityMainBinding;

/** The app's layout-to-binding map that DataBindingUtil looks up (as the data-binding compiler makes it). */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(View root, int layoutId) {
        if (layoutId == R.layout.activity_main) {
            return ActivityMainBinding.bind(root);
        }
        return null;
    }
}
