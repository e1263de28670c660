package app.util;

public interface StateListener2 extends LifecycleListener {

    void setEnabled(boolean enabled);

    void onStart();
}
