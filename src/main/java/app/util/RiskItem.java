package app.util;

import java.io.Serializable;

/**
 * A risk the antivirus risk screen lists by its name: a check the scan found ({@link ScanItem}) or an
 * entry of the stored result the clean tab hands on ({@link AppItem}).
 */
public class RiskItem implements Serializable {
    public String name;
}
