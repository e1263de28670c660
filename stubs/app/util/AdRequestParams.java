/* Stand-in for the outside lock-screen SDK (renamed into app.util; it can't be had): the ad settings of a slot, filled by the host from its risk policy. */
package app.util;

public class AdRequestParams {
    public final boolean conditionMet;
    public double ratio;
    public int priority;
    public int riskLevel;
    public int level;
    public boolean enabled;
    public long expireTime;
    public int minVersion;
    public boolean forceRun;
    public int repeat;
    public int delay;
    public int mode;
    public boolean alwaysOn;

    public AdRequestParams(boolean conditionMet) {
        this.conditionMet = conditionMet;
    }
}
