/*
 * Supplies a value of type T whenever call() is invoked.
 */
package app.util;

/**
 * <p>按需求值的条件</p>
 */
public interface Producer<T> {
    T call();
}
