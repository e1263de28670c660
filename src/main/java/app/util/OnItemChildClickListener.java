/*
 * Callback for a click on a child view of an item, receiving the item and an int.
 */
package app.util;

public interface OnItemChildClickListener<T> {
    void onItemChildClick(T t, int i);
}
