/*
 * Registers two named pipe consumers and delivers a config to the "switch" pipe only. Only that
 * consumer may receive it, as "mid:content". Running DataPipeStartup.create afterwards must hand
 * the stored config to the same consumer once more and still leave the "ad" consumer empty.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.app.booster.app.DataPipeStartup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataPipeTest {

    @Test
    public void deliveredConfigReachesItsPipeAndIsReplayedOnStartup() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> switchPipe = new ArrayList<>();
        List<String> adPipe = new ArrayList<>();
        // Each consumer records the message id and the content joined by a colon, so both can be
        // checked in one string.
        PipeRegistry.register("switch", (mid, content) -> switchPipe.add(mid + ":" + content));
        PipeRegistry.register("ad", (mid, content) -> adPipe.add(mid + ":" + content));

        DataPipeClient.deliver(context, "switch", "m1", "{\"a\":1}");
        assertEquals(List.of("m1:{\"a\":1}"), switchPipe);
        assertEquals(List.of(), adPipe);

        // the config broadcast restarts the pipe: the stored config is handed over again
        new DataPipeStartup().create(context);
        assertEquals(List.of("m1:{\"a\":1}", "m1:{\"a\":1}"), switchPipe);
        assertEquals(List.of(), adPipe);
    }
}
