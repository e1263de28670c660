package app.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 带 {@link TaskContext} 参数的任务基类。
 *
 * <p>子类通过重写 {@link #execute(Object, TaskContext)} 实现具体工作逻辑。</p>
 */
public abstract class ContextualTask<P, R> extends ParamTask<P, R> {
    /**
     * 执行任务的主要工作。
     *
     * @param param   任务参数
     * @param context 任务上下文
     * @return 执行结果，可能为 {@code null}
     * @throws Exception 执行过程中的任何异常
     */
    @Nullable
    public abstract R execute(@NonNull P param, @NonNull TaskContext context) throws Exception;
}
