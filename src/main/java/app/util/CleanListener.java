package app.util;

/** Told how deleting the checked junk goes. */
public interface CleanListener {
    void onCleanStart();

    void onCleaned(int cleanCount, long cleanSize, CleanResult cleanResult);

    void onCleanFinish(long cleanSize);
}
