/*
 * Names the keep-alive strategy with key "launcher" and adds nothing else to Processor.
 */
package app.util;

/** Keep-alive strategy "launcher". */
public class LauncherProcessor extends Processor {

    @Override
    public String getKey() {
        return "launcher";
    }
}
