/*
 * Names a Processor keep-alive strategy by the key "daemon".
 */
package app.util;

/** Keep-alive strategy "daemon". */
public class DaemonProcessor extends Processor {

    @Override
    public String getKey() {
        return "daemon";
    }
}
