/*
 * Files this strategy under the fixed key "provider" and adds no behaviour of its own.
 */
package app.util;

/** Keep-alive strategy "provider". */
public class ProviderProcessor extends Processor {

    @Override
    public String getKey() {
        return "provider";
    }
}
