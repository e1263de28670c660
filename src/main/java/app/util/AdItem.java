/*
 * A plain data holder with four public string fields describing one ad.
 */
package app.util;

public class AdItem {

    public String adName;
    public String adSource;
    public String adId;
    public String adType;

}
