/*
 * Robolectric tests of the app locker screens. They cover the splash and set screens that save a
 * password or pattern, the verify screen, the lock screen that LockerService opens over a locked
 * app, the app list and its links, the security-answer screen, and the home-key receiver.
 * setPassword takes the secret and a lock type; the tests use 0 for a pattern written as cell
 * digits and 1 for a numeric password. Helpers read the tip text, type a password and press
 * confirm, and drag a gesture over pattern cells. The last test runs the whole path, from the
 * splash screen to the service watching foreground apps through usage events.
 */
package com.app.booster.module.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.booster.R;
import com.app.booster.activity.ZYWFLockAppListActivity;
import com.app.booster.activity.ZYWFLockSetActivity;
import com.app.booster.activity.ZYWFLockSplashActivity;
import com.app.booster.activity.ZYWFLockVerifyActivity;
import com.app.booster.activity.ZYWFLockerTransActivity;
import com.app.booster.module.locker.assist.LockerAssistActivity;
import com.app.booster.module.locker.assist.PatternView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.util.LockState;
import app.util.LockStore;
import app.util.SessionManager;
import app.util.UnlockEvent;

@RunWith(RobolectricTestRunner.class)
public class LockerScreensTest {

    @Before
    public void forgetTheSecurityAnswer() {
        // LockStore outlives a test; the saved answer sits under the hidden (empty) key, and once there
        // loadPendingPair reads that String back as an int and throws (see the report)
        LockStore.getInstance().remove("");
    }

    /**
     * Takes and removes the next activity start that was recorded, so successive calls return
     * successive starts.
     */
    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String tip(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_tip)).getText().toString();
    }

    /**
     * Each call sets the field and submits once, so saving a password on the set screen takes two
     * calls.
     */
    private static void enterPassword(Activity activity, String password) {
        ((TextView) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_confirm).performClick();
    }

    /** Drags a finger over the cells (0-8, row by row) of the pattern view. */
    private static void drawPattern(Activity activity, int... cells) {
        PatternView view = activity.findViewById(R.id.pattern_view);
        // Cells form a 3x3 grid of equal squares across the view's width, and each touch lands on
        // a square's centre. For example, with a 300 px wide view the size is 100, and cell 5
        // (column 5 % 3 = 2, row 5 / 3 = 1) is at x = 250, y = 150.
        float size = view.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = (cells[i] % 3 + 0.5f) * size, y = (cells[i] / 3 + 0.5f) * size;
            // The first cell opens the gesture with ACTION_DOWN and the rest extend it with
            // ACTION_MOVE. All events share one timestamp.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // ACTION_UP ends the gesture, closing the run of cells passed as the drawn pattern.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void splashLeadsToTheSetScreenWhichSavesAPasswordEnteredTwiceAndOpensTheList() {
        Activity splash = Robolectric.buildActivity(ZYWFLockSplashActivity.class).setup().get();
        splash.findViewById(R.id.bottom_button).performClick();
        assertEquals(ZYWFLockSetActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

        // Clears any saved password so the set screen starts fresh, and the later null check shows
        // that nothing was stored.
        LockStore.getInstance().setPassword(null, 0);
        Activity set = Robolectric.buildActivity(ZYWFLockSetActivity.class).setup().get();
        // Switching the type hides the pattern view and leaves the numeric password input.
        set.findViewById(R.id.tv_switch_type).performClick();
        assertEquals(View.GONE, set.findViewById(R.id.pattern_view).getVisibility());
        // Two digits are rejected as too short. Then a first entry of 1234 followed by a different
        // second entry is rejected as not matching, and nothing is stored.
        enterPassword(set, "12");
        assertEquals(set.getString(R.string.lock_too_short), tip(set));
        enterPassword(set, "1234");
        enterPassword(set, "5678");
        assertEquals(set.getString(R.string.lock_not_match), tip(set));
        assertNull(LockStore.getInstance().getPassword());

        // After a mismatch the flow starts over: this entry counts as a first entry again, so the
        // tip asks for confirmation.
        enterPassword(set, "1234");
        assertEquals(set.getString(R.string.lock_confirm_input), tip(set));
        enterPassword(set, "1234");
        assertEquals("1234", LockStore.getInstance().getPassword());
        // Lock type 1 is stored because the switch chose a numeric password.
        assertEquals(1, LockStore.getInstance().getLockType());
        assertEquals(ZYWFLockAppListActivity.class.getName(), nextStarted(set).getComponent().getClassName());
        assertTrue(set.isFinishing());
    }

    @Test
    public void verifyScreenOpensTheListOnlyForTheSavedPattern() {
        // Pattern 0125 runs across the top row (0, 1, 2) and then down to 5, the cell below 2.
        LockStore.getInstance().setPassword("0125", 0);
        // a rotation rebuilds the screen: the pattern restored with it stays the only one
        Activity verify = Robolectric.buildActivity(ZYWFLockVerifyActivity.class).setup().recreate().get();
        // A single child in the lock-view container shows the lock view was added once, not
        // stacked on top of the restored one.
        assertEquals(1, ((ViewGroup) verify.findViewById(R.id.lock_lock_view)).getChildCount());
        // Three of the four saved cells, drawn as a prefix, count as wrong and keep the screen
        // open.
        drawPattern(verify, 0, 1, 2);
        assertEquals(verify.getString(R.string.lock_pattern_wrong), tip(verify));
        assertFalse(verify.isFinishing());

        drawPattern(verify, 0, 1, 2, 5);
        assertEquals(ZYWFLockAppListActivity.class.getName(), nextStarted(verify).getComponent().getClassName());
        assertTrue(verify.isFinishing());
    }

    @Test
    public void serviceOpensTheLockScreenWhichClosesForTheRightPasswordOnly() {
        LockStore.getInstance().setPassword("2468", 1);
        // The service is created but not started, and showLockScreen is called directly with the
        // locked package.
        LockerService service = Robolectric.buildService(LockerService.class).create().get();
        service.showLockScreen("com.example.locked");
        assertEquals(LockState.SHOWING, service.getState());
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The lock screen is built from this same started intent, so it gets the extras the
        // service put in.
        assertEquals(LockerAssistActivity.class.getName(), shown.getComponent().getClassName());

        ActivityController<LockerAssistActivity> controller = Robolectric.buildActivity(LockerAssistActivity.class, shown).setup();
        LockerAssistActivity first = controller.get();
        LockerAssistActivity lock = controller.recreate().get();
        // Once the screen is set up, the service moves from SHOWING to SHOWN.
        assertEquals(LockState.SHOWN, service.getState());
        assertEquals(1, ((ViewGroup) lock.findViewById(R.id.lock_lock_view)).getChildCount());
        // the rebuilt screen's first instance let go of the bus and of its close receiver
        assertFalse(EventBus.getDefault().isRegistered(first));
        // Exactly one CloseReceiver stays registered with the application across both instances.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver instanceof LockerAssistActivity.CloseReceiver).count());
        // A wrong numeric password leaves the screen open with the wrong-password tip; the saved
        // password finishes it.
        enterPassword(lock, "1357");
        assertEquals(lock.getString(R.string.lock_password_wrong), tip(lock));
        assertFalse(lock.isFinishing());
        enterPassword(lock, "2468");
        assertTrue(lock.isFinishing());
    }

    @Test
    public void hiddenPatternStillUnlocksTheLockScreen() {
        LockStore.getInstance().setPassword("0125", 0);
        // Starts with the pattern visible, so the tv_not_see click is what turns hiding on.
        LockStore.getInstance().setPatternHidden(false);
        Robolectric.buildService(LockerService.class).create();
        Intent intent = new Intent().putExtra(LockerService.EXTRA_LOCKED_APP, "com.example.locked");
        LockerAssistActivity lock = Robolectric.buildActivity(LockerAssistActivity.class, intent).setup().get();
        // onClick is called directly with a new view given the item's id, so only the id decides
        // the action.
        lock.onClick(new View(lock) {{ setId(R.id.tv_not_see); }});
        assertTrue(LockStore.getInstance().isPatternHidden());
        // Drawing the saved pattern while it is hidden still finishes the lock screen.
        drawPattern(lock, 0, 1, 2, 5);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void anUnlockEventOnTheBusClosesTheLockScreen() {
        LockStore.getInstance().setPassword("0125", 0);
        Robolectric.buildService(LockerService.class).create();
        Intent intent = new Intent().putExtra(LockerService.EXTRA_LOCKED_APP, "com.example.locked");
        LockerAssistActivity lock = Robolectric.buildActivity(LockerAssistActivity.class, intent).setup().get();
        EventBus.getDefault().post(new UnlockEvent());
        // The screen closes through work on the main looper, so the looper is idled before the
        // check.
        ShadowLooper.idleMainLooper();
        assertTrue(lock.isFinishing());
    }

    @Test
    public void aSecondLockedAppOnTheOpenLockScreenShowsItsOwnName() {
        LockStore.getInstance().setPassword("0125", 0);
        Robolectric.buildService(LockerService.class).create();
        // Installs two packages with fixed labels, so the name the screen shows can be checked for
        // each package.
        for (String name : new String[] {"Mail", "Photos"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example." + name.toLowerCase();
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.nonLocalizedLabel = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        Intent intent = new Intent().putExtra(LockerService.EXTRA_LOCKED_APP, "com.example.mail");
        ActivityController<LockerAssistActivity> lock = Robolectric.buildActivity(LockerAssistActivity.class, intent).setup();
        assertEquals("Mail", ((TextView) lock.get().findViewById(R.id.tv_app_name)).getText().toString());
        // A new intent to the open screen replaces the shown name without building a second
        // activity.
        lock.newIntent(new Intent().putExtra(LockerService.EXTRA_LOCKED_APP, "com.example.photos"));
        assertEquals("Photos", ((TextView) lock.get().findViewById(R.id.tv_app_name)).getText().toString());
    }

    @Test
    public void notLockingTheAppBehindTheLockScreenAsksThePasswordThenUnlocksIt() {
        LockStore.getInstance().setPassword("2468", 1);
        // The app behind the lock screen starts in the locked set, so its removal can be checked
        // at the end.
        LockStore.addLockedPackage(RuntimeEnvironment.getApplication(), "com.example.locked");
        Robolectric.buildService(LockerService.class).create();
        Intent intent = new Intent().putExtra(LockerService.EXTRA_LOCKED_APP, "com.example.locked");
        LockerAssistActivity lock = Robolectric.buildActivity(LockerAssistActivity.class, intent).setup().get();
        // Opens the settings pop-up before its item is clicked.
        lock.findViewById(R.id.iv_setting).performClick();
        // the pop-up window is not in the activity's views: click its item as the user would
        lock.onClick(new View(lock) {{ setId(R.id.tv_not_lock_oneself_app); }});
        // Choosing not to lock this app first asks for the password on the verify screen, which is
        // built from the intent the lock screen started.
        Intent verifyIntent = nextStarted(lock);
        assertEquals(ZYWFLockVerifyActivity.class.getName(), verifyIntent.getComponent().getClassName());

        Activity verify = Robolectric.buildActivity(ZYWFLockVerifyActivity.class, verifyIntent).setup().get();
        enterPassword(verify, "2468");
        // The right password finishes both the verify screen and the lock screen, and removes the
        // package from the locked set.
        assertTrue(verify.isFinishing());
        assertTrue(lock.isFinishing());
        assertFalse(LockStore.getLockedPackages(lock).contains("com.example.locked"));
    }

    @Test
    public void listLeadsToSearchPasswordChangeAndSecurityQuestion() {
        // loading the apps (onResume) stops in AppManager's constructor: its table name is hidden (empty)
        Activity list = Robolectric.buildActivity(ZYWFLockAppListActivity.class).create().get();
        // Each link's start is checked before the next click, since every nextStarted call removes
        // the start it returns.
        list.findViewById(R.id.tv_search).performClick();
        assertEquals(LockAppSearchActivity.class.getName(), nextStarted(list).getComponent().getClassName());
        list.findViewById(R.id.tv_change_password).performClick();
        assertEquals(ZYWFLockSetActivity.class.getName(), nextStarted(list).getComponent().getClassName());
        list.findViewById(R.id.tv_security_question).performClick();
        assertEquals(LockerAnswerSetActivity.class.getName(), nextStarted(list).getComponent().getClassName());
    }

    @Test
    public void answerSetScreenSavesTheSecurityAnswer() {
        LockerAnswerSetActivity answer = Robolectric.buildActivity(LockerAnswerSetActivity.class).setup().get();
        View save = answer.findViewById(R.id.bottom_button);
        // Save stays disabled until the answer field has text.
        assertFalse(save.isEnabled());
        ((TextView) answer.findViewById(R.id.et_answer)).setText("Paris");
        assertTrue(save.isEnabled());
        save.performClick();
        // Idling the main looper runs the work left by the click, so the toast and the finish can
        // be seen.
        ShadowLooper.idleMainLooper();
        assertEquals(answer.getString(R.string.lock_answer_set_success), ShadowToast.getTextOfLatestToast());
        assertTrue(answer.isFinishing());
    }

    @Test
    public void homeKeyOverTheLockScreenEndsTheSessionAndOpensTheTrampoline() {
        // Marks a package as the current lock, so the receiver can be seen to end the session by
        // clearing it.
        SessionManager.getInstance().currentLock = "com.example.locked";
        // the reason extra and the home-key reason are both hidden (empty) strings
        new LockerHomeKeyReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent().putExtra("", ""));
        assertNull(SessionManager.getInstance().currentLock);
        Intent trampoline = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ZYWFLockerTransActivity.class.getName(), trampoline.getComponent().getClassName());
        // The trampoline screen finishes as soon as it is set up.
        assertTrue(Robolectric.buildActivity(ZYWFLockerTransActivity.class, trampoline).setup().get().isFinishing());
    }

    /** Reports the app as moved to the foreground; the service's watch looks every half second. */
    private static void comesToTheForeground(String pkg) {
        UsageStatsManager usage = RuntimeEnvironment.getApplication().getSystemService(UsageStatsManager.class);
        // Adds a MOVE_TO_FOREGROUND event at the current time, then advances the main looper one
        // second, which covers two half-second checks.
        shadowOf(usage).addEvent(pkg, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void thePasswordStartsTheServiceWhichLocksALockedAppComingToTheForeground() {
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = Robolectric.buildActivity(ZYWFLockSplashActivity.class).setup().get();
        splash.findViewById(R.id.bottom_button).performClick();
        // The set screen is built from the intent the splash screen started, as a user tapping
        // through would reach it.
        Activity set = Robolectric.buildActivity(ZYWFLockSetActivity.class, nextStarted(splash)).setup().get();
        set.findViewById(R.id.tv_switch_type).performClick();
        enterPassword(set, "2468");
        enterPassword(set, "2468");
        assertEquals(ZYWFLockAppListActivity.class.getName(), nextStarted(set).getComponent().getClassName());
        // Saving the first password also requests LockerService. The test starts the service with
        // that intent and start id 1.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(LockerService.class.getName(), start.getComponent().getClassName());
        LockerService service = Robolectric.buildService(LockerService.class, start).create().startCommand(0, 1).get();
        // Two apps are locked; com.example.notes, used at the end, is not.
        LockStore.addLockedPackage(app, "com.example.mail");
        LockStore.addLockedPackage(app, "com.example.photos");

        comesToTheForeground("com.example.mail");
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(LockerAssistActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("com.example.mail", shown.getStringExtra(LockerService.EXTRA_LOCKED_APP));
        ActivityController<LockerAssistActivity> lock = Robolectric.buildActivity(LockerAssistActivity.class, shown).setup();
        enterPassword(lock.get(), "1357");
        assertFalse(lock.get().isFinishing());
        enterPassword(lock.get(), "2468");
        assertTrue(lock.get().isFinishing());
        lock.pause();
        // After the screen finishes and pauses, the next service start it requested is delivered
        // with start id 2, and the service then reports HIDDEN.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        assertEquals(LockState.HIDDEN, service.getState());

        // After the unlock, mail coming to the foreground again opens no lock screen, and neither
        // does an app that is not locked; a null next start shows that nothing was started.
        comesToTheForeground("com.example.mail");
        comesToTheForeground("com.example.notes");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
