package app.util;

/** Told by {@link InstalledAppCache} when a package changes state or is removed. */
public interface PackageCallback {
    void onPackageChanged(String packageName);

    void onPackageRemoved(String packageName);
}
