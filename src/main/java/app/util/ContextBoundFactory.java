/*
 * Factory whose createHelper wraps the given context in a new ContextHelper on each call.
 */
package app.util;

import android.content.Context;

public class ContextBoundFactory extends Factory<ContextHelper> {
    public static ContextBoundFactory create() {
        return new ContextBoundFactory();
    }

    @Override
    public ContextHelper createHelper(Context context) {
        return new ContextHelper(context);
    }
}
