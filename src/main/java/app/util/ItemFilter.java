package app.util;

/** Chooses which rows a query keeps. */
public interface ItemFilter<T> {
    boolean accept(T item);
}
