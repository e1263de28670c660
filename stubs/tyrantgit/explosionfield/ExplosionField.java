package tyrantgit.explosionfield;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Stand-in for the ExplosionField library (not in the registry): the transparent layer over a screen
 * on which views explode. The app only attaches it.
 */
public class ExplosionField extends View {

    public ExplosionField(Context context) {
        super(context);
    }

    /** Attaches a field over the whole content of the activity's window. */
    public static ExplosionField attach2Window(Activity activity) {
        ViewGroup root = activity.findViewById(Window.ID_ANDROID_CONTENT);
        ExplosionField field = new ExplosionField(activity);
        root.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return field;
    }
}
