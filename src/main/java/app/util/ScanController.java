package app.util;

import java.util.List;

/**
 * Runs the modules of the Wi-Fi security scan one after another on a worker thread, about half a second
 * each, and reports each module's start, result and end to the listener (on the worker thread).
 */
public class ScanController {

    public interface ScanListener {
        void onModuleStarted(int moduleIndex);

        void onModuleUpdated(int moduleIndex, ScanResult result);

        void onModuleResult(int moduleIndex, ScanResult result);

        void onModuleFinished(int moduleIndex);
    }

    /** One check of the network: true when it passed. */
    public interface Module {
        boolean check();
    }

    static final long MODULE_MILLIS = 500;

    private final List<Module> modules;
    private ScanListener listener;
    private volatile boolean cancelled;
    private Thread worker;

    public ScanController(List<Module> modules) {
        this.modules = modules;
    }

    public int getModuleCount() {
        return modules.size();
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    public void start() {
        cancelled = false;
        worker = new Thread(this::runModules, "wifi-security-scan");
        worker.start();
    }

    public void cancel() {
        cancelled = true;
        if (worker != null) {
            worker.interrupt();
        }
    }

    private void runModules() {
        for (int i = 0; i < modules.size(); i++) {
            if (cancelled) {
                return;
            }
            listener.onModuleStarted(i);
            boolean passed = modules.get(i).check();
            try {
                Thread.sleep(MODULE_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
            if (cancelled) {
                return;
            }
            listener.onModuleResult(i, new ScanResult(passed));
            listener.onModuleFinished(i);
        }
    }
}
