package app.util;

/**
 * Where a {@link DownloadTask} reads from and writes to, and how.
 */
public interface TaskSource {

    String getSourceUrl();

    String getTargetUrl();

    int getReadTimeout();

    long getSize();

    boolean isEnabled();
}
