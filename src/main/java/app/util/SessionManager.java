package app.util;

/** The app-lock session: the locked app the lock screen guards and the last step taken on it. */
public final class SessionManager {

    private static final SessionManager instance = new SessionManager();

    /** Package the lock screen is shown for, null when none. */
    public String currentLock;
    private Object session;
    private Object lastAction;

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return instance;
    }

    public void setSession(Object session) {
        this.session = session;
    }

    /** Ends the session: the lock screen guards nothing any more. */
    public void clearSession() {
        session = null;
        currentLock = null;
    }

    public void notifyAction(Object action) {
        lastAction = action;
    }
}
