/* Stand-in for the outside short-video SDK (the SDK can't be had): told of a tap on a list item. */
package internal;

public interface OnVideoItemClickListener<T> {
    void onItemClick(T item, int position);
}
