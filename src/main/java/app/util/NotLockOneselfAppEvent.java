package app.util;

/** EventBus event: the user proved the password to stop locking the app behind the lock screen. */
public class NotLockOneselfAppEvent {
    private final boolean success;

    public NotLockOneselfAppEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
