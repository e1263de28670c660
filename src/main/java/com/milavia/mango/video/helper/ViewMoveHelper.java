package com.milavia.mango.video.helper;

/** The place of the list item a detail page opens from: every caller hands an empty one, so the page opens in place. */
public class ViewMoveHelper {

    public static class ViewAttr {
    }
}
