package app.util;

/**
 * Base type of the app's tasks ({@link Task}).
 */
public interface BaseTask {
}
