/* Stand-in for the outside short-video SDK's play reports (the SDK can't be had): nothing is sent. */
package internal;

public final class ReportManager {
    private ReportManager() {
    }

    public static void reportPlayRecords() {
    }
}
