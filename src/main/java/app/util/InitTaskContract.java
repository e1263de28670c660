package app.util;

import java.util.List;

/** What an {@link AsyncInitTask} tells the start-up dispatcher about itself. */
public interface InitTaskContract {
    List<Class<? extends AsyncInitTask>> getDependencies();

    int getPriority();

    boolean isBlocking();

    boolean isDelayed();

    boolean isEnabledByDefault();

    boolean isFinished();

    boolean isMainThreadOnly();

    boolean needsStart();
}
