package app.util;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the android-startup library's sorted task graph: the tasks in an order where each
 * comes after its dependencies, and which tasks wait for each one.
 */
public final class SortStore {

    private final List<StartupTask<?>> result;
    private final Map<String, StartupTask<?>> startups;
    private final Map<String, List<String>> children;

    private SortStore(List<StartupTask<?>> result, Map<String, StartupTask<?>> startups,
                      Map<String, List<String>> children) {
        this.result = result;
        this.startups = startups;
        this.children = children;
    }

    /** Kahn's sort of the tasks by their dependencies; a cycle or an absent dependency is an error. */
    public static SortStore sort(List<StartupTask<?>> tasks) {
        Map<String, StartupTask<?>> startups = new HashMap<>();
        Map<String, Integer> pending = new HashMap<>();
        Map<String, List<String>> children = new HashMap<>();
        Deque<String> ready = new ArrayDeque<>();
        // A task class listed twice is not refused at this step, unlike the android-startup
        // library, whose sort throws when the same task is added twice.
        for (StartupTask<?> task : tasks) {
            startups.put(StartupNames.getName(task.getClass()), task);
        }
        for (StartupTask<?> task : tasks) {
            String name = StartupNames.getName(task.getClass());
            List<Class<? extends StartupTask<?>>> deps = task.dependencies();
            int count = deps == null ? 0 : deps.size();
            pending.put(name, count);
            if (count == 0) {
                ready.add(name);
                continue;
            }
            for (Class<? extends StartupTask<?>> dep : deps) {
                String parent = StartupNames.getName(dep);
                if (!startups.containsKey(parent)) {
                    throw new IllegalStateException(parent + " is not among the start-up tasks");
                }
                children.computeIfAbsent(parent, k -> new ArrayList<>()).add(name);
            }
        }
        // One list takes every task in the order it becomes ready, whereas the library puts the
        // tasks that create off the main thread ahead of those that create on it.
        List<StartupTask<?>> result = new ArrayList<>();
        while (!ready.isEmpty()) {
            String name = ready.poll();
            result.add(startups.get(name));
            List<String> next = children.get(name);
            if (next == null) {
                continue;
            }
            for (String child : next) {
                int left = pending.get(child) - 1;
                pending.put(child, left);
                if (left == 0) {
                    ready.add(child);
                }
            }
        }
        if (result.size() != tasks.size()) {
            throw new IllegalStateException("start-up tasks depend on each other in a cycle");
        }
        return new SortStore(result, startups, children);
    }

    public List<StartupTask<?>> getResult() {
        return result;
    }

    public StartupTask<?> getStartup(String name) {
        return startups.get(name);
    }

    /** The names of the tasks that wait for the named one. */
    public List<String> getChildren(String name) {
        List<String> list = children.get(name);
        return list == null ? new ArrayList<>() : list;
    }
}
