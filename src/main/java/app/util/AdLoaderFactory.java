/*
 * Abstract factory whose subclasses build an AdLoader for a Context.
 */
package app.util;

import android.content.Context;

public abstract class AdLoaderFactory {

    public abstract AdLoader createLoader(Context context);

}
