package app.util;

/** One check of the antivirus scan, named by its label; the risk lists hand these on to the risk screen. */
public class ScanItem extends RiskItem {

    public ScanItem(String name) {
        this.name = name;
    }
}
