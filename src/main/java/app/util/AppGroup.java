/*
 * Groups one app's items under its package name, label and icon. Label and icon have setters but
 * no getters here.
 */
package app.util;

import android.graphics.drawable.Drawable;

import java.util.List;

/** The items of one app, grouped under its label and icon. */
public class AppGroup {
    private String packageName;
    private String label;
    private Drawable icon;
    private List<AppItem> items;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /**
     * Returns the stored list itself, which is null until setItems.
     */
    public List<AppItem> getItems() {
        return items;
    }

    public void setItems(List<AppItem> items) {
        this.items = items;
    }
}
