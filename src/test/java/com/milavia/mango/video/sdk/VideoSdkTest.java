/*
 * Exercises the VideoSdk singleton, whose state lasts from test to test, so each test turns ads
 * off again at its end. The first test follows the sid lookups across setVideoListAdConfig, init,
 * setVideoStartOrEndAdConfig and setVideoConfig, and checks the defaults that init fills in when a
 * config leaves them out. The second test checks how VideoUtils mixes ad slots into a video list,
 * and formatDuration.
 */
package com.milavia.mango.video.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.milavia.mango.video.entity.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.AdSwitch;
import app.util.VideoUtils;

@RunWith(RobolectricTestRunner.class)
public class VideoSdkTest {

    @Test
    public void initAppliesTheConfigWhoseSidMapReplacesTheEarlierOne() {
        VideoSdk sdk = VideoSdk.getInstance();
        sdk.setVideoListAdConfig("list-1");
        assertEquals("list-1", sdk.getSid("sid_video_list"));

        VideoConfig config = new VideoConfig();
        config.adEnable = true;
        config.sidsMap = null;
        // init with a null sid map still sets the context, turns AdSwitch on from adEnable, and
        // falls back to channel "default" and the public Downloads directory.
        sdk.init(RuntimeEnvironment.getApplication(), config);
        assertSame(RuntimeEnvironment.getApplication(), sdk.getContext());
        assertTrue(AdSwitch.isEnabled());
        assertEquals("default", sdk.getChannel());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(),
                sdk.getDownloadPath());

        sdk.setVideoStartOrEndAdConfig("end-1", 5);
        assertEquals("end-1", sdk.getSid("sid_video_end"));
        // The list sid set before init no longer resolves once the new config is in place.
        assertNull(sdk.getSid("sid_video_list"));

        // A null config leaves the sids already stored unchanged.
        sdk.setVideoConfig(null);
        assertEquals("end-1", sdk.getSid("sid_video_end"));
        sdk.setAdEnable(false);
    }

    @Test
    public void videoListsGetAnAdSlotEveryThirdItemOnlyWhileAdsAreOn() {
        List<Video> videos = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            videos.add(new Video());
        }
        VideoSdk.getInstance().setAdEnable(false);
        // With ads off, the very same list instance comes back, not a copy.
        assertSame(videos, VideoUtils.insertAdsEvery3Start1(videos));

        VideoSdk.getInstance().setAdEnable(true);
        List<Video> mixed = VideoUtils.insertAdsEvery3Start1(videos);
        List<Integer> adSlots = new ArrayList<>();
        for (int i = 0; i < mixed.size(); i++) {
            // An item counts as an ad when it does not equal any of the original videos.
            if (!videos.contains(mixed.get(i))) {
                adSlots.add(i);
            }
        }
        // With 8 videos, an ad follows the first video and then every three: video 0, ad 1, videos
        // 2–4, ad 5, videos 6–8, ad 9, video 10, so 11 items in all.
        assertEquals(Arrays.asList(1, 5, 9), adSlots);
        assertEquals(videos, withoutAds(mixed, videos));
        VideoSdk.getInstance().setAdEnable(false);
        // 65 seconds formats as minutes and seconds: 1 minute and 5 seconds gives "01:05".
        assertEquals("01:05", VideoUtils.formatDuration(65));
    }

    /**
     * Copies the mixed list and keeps only the original videos, so the ads drop out and the videos
     * stay in their mixed order.
     */
    private static List<Video> withoutAds(List<Video> mixed, List<Video> videos) {
        List<Video> rest = new ArrayList<>(mixed);
        rest.retainAll(videos);
        return rest;
    }
}
