/*
 * Files this strategy under the fixed key "receiver" and adds no behaviour of its own.
 */
package app.util;

/** Keep-alive strategy "receiver". */
public class ReceiverProcessor extends Processor {

    @Override
    public String getKey() {
        return "receiver";
    }
}
