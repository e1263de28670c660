package app.util;

/** Follows a {@link NetworkChecker} item by item; called on the checker's worker thread. */
public interface CheckListener {
    void onItemStart(int index);

    void onItemChecking(int index);

    void onItemChecked(int index, CheckResult result);

    void onItemResult(int index, CheckResult result);
}
