package androidx.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/** Stand-in for the data-binding runtime's base of generated bindings: holds the layout's root view. */
public abstract class ViewDataBinding implements ViewBinding {

    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
