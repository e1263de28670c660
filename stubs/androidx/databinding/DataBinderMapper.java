package androidx.databinding;

import android.view.View;

/** Stand-in for the data-binding runtime's mapper: the binding of a layout's root view. */
public abstract class DataBinderMapper {

    public abstract ViewDataBinding getDataBinder(View root, int layoutId);
}
