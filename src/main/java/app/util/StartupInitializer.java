/*
 * Declares callbacks that take StartupTask and SortStore arguments: one for a resolved dependency,
 * one for a task's result, plus a prepare method.
 */
package app.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface StartupInitializer {
    void onDependencyResolved(@NotNull StartupTask<?> startup, @NotNull SortStore sortStore);
    
    void onStartupResult(@NotNull StartupTask<?> dependencyParent, @Nullable Object result, @NotNull SortStore sortStore);
    
    /**
     * 准备工作
     */
    void prepare();
}
