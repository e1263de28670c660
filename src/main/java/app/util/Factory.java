package app.util;

import android.content.Context;

/** Makes a helper bound to a context. */
public abstract class Factory<T> {

    public abstract T createHelper(Context context);
}
