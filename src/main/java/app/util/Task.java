/*
 * A BaseTask that also exposes a no-argument execute method.
 */
package app.util;

public interface Task extends BaseTask {
    void execute();
}
