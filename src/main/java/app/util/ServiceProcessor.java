/*
 * A Processor whose key is the string "service".
 */
package app.util;

/** Keep-alive strategy "service". */
public class ServiceProcessor extends Processor {

    @Override
    public String getKey() {
        return "service";
    }
}
