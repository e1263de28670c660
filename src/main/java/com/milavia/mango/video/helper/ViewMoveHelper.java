/* Stand-in for the outside short-video SDK (the SDK can't be had): the place of a list item a detail page opens from. */
package com.milavia.mango.video.helper;

public class ViewMoveHelper {

    public static class ViewAttr {
    }
}
