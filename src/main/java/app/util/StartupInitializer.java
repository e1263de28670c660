package app.util;

@Metadata(bv = {1, 0, 3}, d1 = {""}, d2 = {"Lzywf/zb3;", "", "Lzywf/fy4;", "prepare", "()V", "Lzywf/sb3;", "startup", "Lzywf/lc3;", "sortStore", "a", "(Lzywf/sb3;Lzywf/lc3;)V", "dependencyParent", "result", "b", "(Lzywf/sb3;Ljava/lang/Object;Lzywf/lc3;)V", "android-startup_release"}, k = 1, mv = {1, 4, 0})
public interface StartupInitializer {
    void onDependencyResolved(@NotNull StartupTask<?> startup, @NotNull SortStore sortStore);
    
    void onStartupResult(@NotNull StartupTask<?> dependencyParent, @Nullable2 Object result, @NotNull SortStore sortStore);
    
    /**
     * 准备工作
     */
    void prepare();
}
