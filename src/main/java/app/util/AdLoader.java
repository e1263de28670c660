package app.util;

/**
 * <p>AdLoaderFactory 造出的加载器</p>
 */
public abstract class AdLoader {
}
