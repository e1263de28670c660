package app.util;

/** EventBus event: the locked app was unlocked. */
public class UnlockEvent {
}
