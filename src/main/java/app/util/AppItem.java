package app.util;

import android.graphics.drawable.Drawable;

/** One entry of an app list: a stored notification, or an app a scan found; its risk name is its package name. */
public class AppItem extends RiskItem {
    public boolean selected;
    public boolean checked;

    private int id;
    private String label;
    private String text;
    private String ticker;
    private long time;
    private transient Drawable icon;

    public AppItem() {
    }

    public AppItem(String packageName) {
        name = packageName;
    }

    /** Lists of items are sorted on this value, largest first: the time the item was posted. */
    public long getSortValue() {
        return time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPackageName(String packageName) {
        name = packageName;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
