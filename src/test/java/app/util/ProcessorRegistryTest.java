package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProcessorRegistryTest {

    @Test
    public void theAppStartFilesTheDefaultsAndAKeyTakesOneProcessorUnderItsOwnName() {
        assertTrue(ProcessorRegistry.get("daemon") instanceof DaemonProcessor);

        Processor other = new Processor() {
            @Override
            public String getKey() {
                return "other";
            }
        };
        assertFalse(ProcessorRegistry.register("daemon", other));
        assertFalse(ProcessorRegistry.register("launcher", new LauncherProcessor()));
        assertTrue(ProcessorRegistry.register("other", other));
        assertTrue(ProcessorRegistry.unregister("other"));
        assertNull(ProcessorRegistry.get("other"));
    }
}
