package app.util;

/** What a {@link ContextualTask} runs within. */
public class TaskContext {
}
