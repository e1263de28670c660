package app.util;

/**
 * Callback a {@link ViewBinder} binds to an item view.
 */
public interface AdViewListener {
}
