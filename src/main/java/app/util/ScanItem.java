package app.util;

import java.io.Serializable;

/** One check of the antivirus scan, named by its label; the risk lists hand these on to the risk screen. */
public class ScanItem implements Serializable {
    public final String name;

    public ScanItem(String name) {
        this.name = name;
    }
}
