package app.util;

/** Told how a junk scan goes: start, progress per path, each category's end, the end, or a stop. */
public interface ScanCallback {

    void onScanStart();

    void onScanProgressUpdate(String currentPath, int progress, long scanSize);

    void onScanTypeFinish(CleanResult result, long scanSize);

    void onScanFinish();

    void onScanStop();
}
