/*
 * Reports a fixed ladder of ten time milestones, from one minute up to twelve hours, along two
 * separate tracks, and stops once both tracks reach their last one. scheduleCheck posts the first
 * delayed message to a static handler on the main looper. Each message advances both tracks and
 * posts itself again five seconds later while either call returns true. One track measures
 * wall-clock time since the session start; the other adds five seconds per tick to a stored total,
 * so it counts only time the check loop actually ran. Progress for both tracks lives in
 * NetworkState, which each tick reads before and writes after.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.app.booster.app.BoostApplication;

public class BoostScheduler {
    private static final String logTag = BoostScheduler.class.getSimpleName();
    /**
     * The message code for checks. handleMessage posts the next message with the literal 1, which
     * must stay equal to this value.
     */
    private static final int checkMessage = 1;
    /**
     * The tick interval, and also the amount runScheduledStages adds to the accumulated total on
     * each tick. The two must change together for that track to follow real time.
     */
    private static final int checkDelayMillis = 5000;
    /**
     * Shared by scheduleCheck and handleMessage. It is bound to the main looper, so every stage
     * check and report runs on the main thread.
     */
    private static TimerHandler handler = new TimerHandler();
    /**
     * Passed as the first argument of every logEvent call in both stage methods.
     */
    private static final String prefKey = StringDecoder.decode("");


    /**
     * Returns the result of runScheduledStages unchanged, which is false only on the tick that
     * sets the scheduled stage to 10.
     */
    public static boolean advanceScheduled(int scheduledStage) {

        if(!runScheduledStages(scheduledStage)) {
            return false;
        }
        return true;
    }

    /**
     * Passes through the result of the wall-clock track in the same way.
     */
    public static boolean advanceElapsed(int elapsedStage) {
        if(!runElapsedStages(elapsedStage)) {
            return false;
        }
        return true;
    }

    public static class TimerHandler extends Handler {
        public TimerHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == checkMessage) {
                boolean scheduleAdvanced, elapsedAdvanced;
                int elapsedStage = NetworkState.getElapsedStage();
                int scheduledStage = NetworkState.getScheduledStage();
                // When both tracks are finished, return without posting another message, which
                // ends the loop.
                if(elapsedStage >= 10 && scheduledStage >= 10)
                    return;

                // Both tracks are advanced on every tick, even one already at stage 10. Such a
                // call finds no threshold left and returns true, so the loop keeps going until the
                // other track also reaches 10 and the check above ends it.
                scheduleAdvanced = advanceScheduled(scheduledStage);
                elapsedAdvanced = advanceElapsed(elapsedStage);
                // When both calls return false, no message is posted and checks stop until
                // scheduleCheck is called again.
                if(scheduleAdvanced || elapsedAdvanced)
                    getHandler().sendEmptyMessageDelayed(1, checkDelayMillis);

            }
        }
    }

    public static TimerHandler getHandler() {
        return handler;
    }

    // Reports each time threshold passed since the session start; returns false once the last one is reached.
    private static boolean runElapsedStages(int stage) {
        // This is wall-clock time, so a gap while the loop was not running still counts. For
        // example, with a start time 200000 ms ago and stage 0, the first three thresholds are
        // passed in one call.
        long elapsed = System.currentTimeMillis() - SessionTracker.getInstance().getStartTime();

        // Each test compares against the stage read before the call, not the value just stored, so
        // every threshold passed since then fires in this call. In the example above, the call
        // sends three reports and three logs and leaves the stage at 3.
        if(elapsed > 60000 && stage < 1) {
            Reporter.getInstance().report(StringDecoder.decode(""));
            AnalyticsManager.getInstance(BoostApplication.getInstance()).logEvent(prefKey, StringDecoder.decode(""));
            NetworkState.setElapsedStage(1);
        }

        if(elapsed > 120000 && stage < 2) {
            Reporter.getInstance().report(StringDecoder.decode(""));
            AnalyticsManager.getInstance(BoostApplication.getInstance()).logEvent(prefKey, StringDecoder.decode(""));
            NetworkState.setElapsedStage(2);
        }

        if(elapsed > 180000 && stage < 3) {
            Reporter.getInstance().report(StringDecoder.decode(""));
            AnalyticsManager.getInstance(BoostApplication.getInstance()).logEvent(prefKey, StringDecoder.decode(""));
            NetworkState.setElapsedStage(3);
        }

        if(elapsed > 300000 && stage < 4) {
            Reporter.getInstance().report(StringDecoder.decode(""));
            AnalyticsManager.getInstance(BoostApplication.getInstance()).logEvent(prefKey, StringDecoder.decode(""));
            NetworkState.setElapsedStage(4);
        }

        if(elapsed > 600000 && stage < 5) {
            Reporter.getInstance().report(StringDecoder.decode(""));
            AnalyticsManager.getInstance(BoostApplication.getInstance()).logEvent(prefKey, StringDecoder.decode(""));
            NetworkState.setElapsedStage(5);
        }

        if(elapsed > 1800000 && stage < 6) {
            Reporter.getInstance().report(StringDecoder.decode(""));
            AnalyticsManager.getInstance(BoostApplication.getInstance()).logEvent(prefKey, StringDecoder.decode(""));
            NetworkState.setElapsedStage(6);
        }

        if(elapsed > 3600000 && stage < 7) {
            Reporter.getInstance().report(StringDecoder.decode(""));
            AnalyticsManager.getInstance(BoostApplication.getInstance()).logEvent(prefKey, StringDecoder.decode(""));
            NetworkState.setElapsedStage(7);
        }

        if(elapsed > 10800000 && stage < 8) {
            Reporter.getInstance().report(StringDecoder.decode(""));
            AnalyticsManager.getInstance(BoostApplication.getInstance()).logEvent(prefKey, StringDecoder.decode(""));
            NetworkState.setElapsedStage(8);
        }

        if(elapsed > 21600000 && stage < 9) {
            Reporter.getInstance().report(StringDecoder.decode(""));
            AnalyticsManager.getInstance(BoostApplication.getInstance()).logEvent(prefKey, StringDecoder.decode(""));
            NetworkState.setElapsedStage(9);
        }

        // Only the call that crosses the last threshold returns false. Later calls with stage 10
        // match nothing and return true.
        if(elapsed > 43200000 && stage < 10) {
            Reporter.getInstance().report(StringDecoder.decode(""));
            AnalyticsManager.getInstance(BoostApplication.getInstance()).logEvent(prefKey, StringDecoder.decode(""));
            NetworkState.setElapsedStage(10);

            return false;
        }
        return true;
    }

    // Adds one check interval to the stored time and reports each threshold it passes.
    private static boolean runScheduledStages(int stage) {
        // Adds one tick to the stored total before testing, so the total grows by 5000 per
        // processed message regardless of wall-clock gaps. Starting from 0, the 13th tick gives
        // 65000, the first total above 60000, and sets stage 1.
        long elapsed = NetworkState.getAccumulatedTime() + checkDelayMillis;
        NetworkState.setAccumulatedTime(elapsed);

        if(elapsed > 60000 && stage < 1) {
            Reporter.getInstance().report(StringDecoder.decode(""));
            AnalyticsManager.getInstance(BoostApplication.getInstance()).logEvent(prefKey, StringDecoder.decode(""));
            NetworkState.setScheduledStage(1);
        }

        if(elapsed > 120000 && stage < 2) {
            Reporter.getInstance().report(StringDecoder.decode(""));
            AnalyticsManager.getInstance(BoostApplication.getInstance()).logEvent(prefKey, StringDecoder.decode(""));
            NetworkState.setScheduledStage(2);
        }

        if(elapsed > 180000 && stage < 3) {
            Reporter.getInstance().report(StringDecoder.decode(""));
            AnalyticsManager.getInstance(BoostApplication.getInstance()).logEvent(prefKey, StringDecoder.decode(""));
            NetworkState.setScheduledStage(3);
        }

        if(elapsed > 300000 && stage < 4) {
            Reporter.getInstance().report(StringDecoder.decode(""));
            AnalyticsManager.getInstance(BoostApplication.getInstance()).logEvent(prefKey, StringDecoder.decode(""));
            NetworkState.setScheduledStage(4);
        }

        if(elapsed > 600000 && stage < 5) {
            Reporter.getInstance().report(StringDecoder.decode(""));
            AnalyticsManager.getInstance(BoostApplication.getInstance()).logEvent(prefKey, StringDecoder.decode(""));
            NetworkState.setScheduledStage(5);
        }

        if(elapsed > 1800000 && stage < 6) {
            Reporter.getInstance().report(StringDecoder.decode(""));
            AnalyticsManager.getInstance(BoostApplication.getInstance()).logEvent(prefKey, StringDecoder.decode(""));
            NetworkState.setScheduledStage(6);
        }

        if(elapsed > 3600000 && stage < 7) {
            Reporter.getInstance().report(StringDecoder.decode(""));
            AnalyticsManager.getInstance(BoostApplication.getInstance()).logEvent(prefKey, StringDecoder.decode(""));
            NetworkState.setScheduledStage(7);
        }

        if(elapsed > 10800000 && stage < 8) {
            Reporter.getInstance().report(StringDecoder.decode(""));
            AnalyticsManager.getInstance(BoostApplication.getInstance()).logEvent(prefKey, StringDecoder.decode(""));
            NetworkState.setScheduledStage(8);
        }

        if(elapsed > 21600000 && stage < 9) {
            Reporter.getInstance().report(StringDecoder.decode(""));
            AnalyticsManager.getInstance(BoostApplication.getInstance()).logEvent(prefKey, StringDecoder.decode(""));
            NetworkState.setScheduledStage(9);
        }

        // As on the wall-clock track, false comes only from the call that sets stage 10.
        if(elapsed > 43200000 && stage < 10) {
            Reporter.getInstance().report(StringDecoder.decode(""));
            AnalyticsManager.getInstance(BoostApplication.getInstance()).logEvent(prefKey, StringDecoder.decode(""));
            NetworkState.setScheduledStage(10);

            return false;
        }
        return true;
    }

    /**
     * Starts the loop with a first delayed message, unless both tracks are already at stage 10.
     * sendEmptyMessageDelayed queues a new message on every call, so each call adds one more
     * pending check.
     */
    public static void scheduleCheck() {
        if(NetworkState.getElapsedStage() >= 10 && NetworkState.getScheduledStage() >= 10)
            return;

        handler.sendEmptyMessageDelayed(checkMessage, checkDelayMillis);
    }
}
