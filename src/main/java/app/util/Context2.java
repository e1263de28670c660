package app.util;

import android.content.Context;
import android.content.ContextWrapper;

/** The context whose files directory holds the encrypted preference files. */
public class Context2 extends ContextWrapper {

    public Context2(Context base) {
        super(base);
    }
}
