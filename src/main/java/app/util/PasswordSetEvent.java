package app.util;

/** EventBus event: the app-lock password or pattern was (re)set. */
public class PasswordSetEvent {
    private final boolean success;

    public PasswordSetEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
