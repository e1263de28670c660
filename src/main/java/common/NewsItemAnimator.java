package common;

import androidx.recyclerview.widget.DefaultItemAnimator;

/** Item animations of the news list: a changed item (an ad filling its slot) cross-fades. */
public class NewsItemAnimator extends DefaultItemAnimator {
}
