package internal;

/** Told of a tap on a list item. */
public interface OnVideoItemClickListener<T> {
    void onItemClick(T item, int position);
}
