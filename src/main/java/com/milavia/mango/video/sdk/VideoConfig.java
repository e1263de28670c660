/*
 * Plain public fields that the host fills before handing the object over. sidsMap starts as an
 * empty HashMap, so it is non-null unless replaced; every other field starts at the Java default
 * of null, false or zero.
 */
package com.milavia.mango.video.sdk;

import java.util.HashMap;
import java.util.Map;

/** The settings the host hands to VideoSdk.init. */
public class VideoConfig {
    public IImageLoader imageLoader;
    public IReporter reporter;
    public String downloadPath;
    public Map<String, String> sidsMap = new HashMap<>();
    public boolean logEnable;
    public boolean adEnable;
    public float videoStartAdRatio;
    public float tinyVideoPlayingRatio;
    public int videoStartOrEndAdDuration;
    public int videoPlayingAdInterval;
    public int videoDetailAdInterval;
}
