package app.util;

import java.io.File;

public final class NetworkScanPresenterAccess {
    public static void setArpTable(File file) {
        NetworkScanPresenter.arpTable = file;
    }
}
