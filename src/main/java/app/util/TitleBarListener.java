package app.util;

/** Told when the back button of a {@link TitleBar} is tapped. */
public interface TitleBarListener {
    void onBackClick();
}
