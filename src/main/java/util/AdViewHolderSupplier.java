/*
 * Returns a value of T each time call() is invoked.
 */
package util;

/**
 * <p>每次刷新时造一个新的广告视图</p>
 */
public interface AdViewHolderSupplier<T> {
    T call();
}
