package app.util;

/** Told which tab of the main screen's bottom bar the user tapped. */
public interface TabSelectedListener {
    void onTabSelected(int position);
}
