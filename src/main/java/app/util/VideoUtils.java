/*
 * Small helpers for the video list screens: text formatting for durations, counts and dates,
 * random numbers, view detachment, and inserting ad placeholder entries into a video list. The
 * three insert methods return the given list unchanged when AdSwitch is off; otherwise they build
 * a new list with ads created by Video.createAdVideo placed before items at fixed positions.
 */
package app.util;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.milavia.mango.video.R;
import com.milavia.mango.video.entity.Video;
import com.milavia.mango.video.sdk.VideoSdk;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VideoUtils {

    // Video duration formatter
    public static String formatDuration(long duration) {
        StringBuilder sb = new StringBuilder();
        int min = (int) (duration / 60);
        int sec = (int) (duration % 60);
        if (min < 10) {
            sb.append("0");
        }
        sb.append(min);
        sb.append(":");
        if (sec < 10) {
            sb.append("0");
        }
        sb.append(sec);
        return sb.toString();
    }

    public static boolean isOverMinute(long duration) {
        // Strictly greater, so exactly 60 seconds is not over a minute.
        return duration > 60;
    }

    private static final DecimalFormat countFormat = new DecimalFormat("0.0");

    public static String formatCount(long num) {
        if (num < 1000) {
            // Values below 1000 are returned as plain digits, for example 999 as 999.
            return num + "";
        }
        return String.format("", countFormat.format(num /10000f));
    }

    public static String getSourceName(Video video){
        // A video with a non-empty sourceId gets an empty name; a null video or one without
        // sourceId gets the video_source_yl string resource.
        return hasSourceId(video) ? "" :
                VideoSdk.getInstance().getContext().getResources().getString(R.string.video_source_yl);
    }

    public static boolean hasSourceId(Video video) {
        return video != null && !TextUtils.isEmpty(video.sourceId);
    }

    public static String trimDate(String dateStr) {
        try {
            // Keeps characters 5 to 9, which for a yyyy-MM-dd layout is the MM-dd part. Shorter or
            // null input makes substring throw, and the input is returned unchanged.
            dateStr = dateStr.substring(5, 10);
        } catch (Exception e) {

        }
        return dateStr;
    }

    private static Random random = new Random();
    public static int randomInt(int max) {
        // Returns 0 to max - 1; max must be positive, since nextInt throws otherwise.
        return random.nextInt(max);
    }

    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        // Only a ViewGroup parent can remove a child; any other parent leaves the view attached.
        if (parent instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) parent;
            vg.removeView(view);
        }
    }

    public static List<Video> insertAdsEvery3Start1(List<Video> list) {
        if (!AdSwitch.isEnabled()) {
            return list;
        }
        List<Video> videoList = new ArrayList<>();
        int size = list.size();
        int start = 1;
        int loop = 3;
        // Ads go before indices 1, 4, 7 and so on: index 1 matches start, then each match of start
        // + loop adds 3 to loop. Five items give v0, ad, v1, v2, v3, ad, v4.
        for (int i = 0; i < size; i++) {
            if (i == start) {
                videoList.add(Video.createAdVideo());
            }
            if (i == start + loop) {
                videoList.add(Video.createAdVideo());
                loop = loop + 3;
            }
            videoList.add(list.get(i));
        }
        return videoList;
    }

    public static List<Video> insertAdsEvery3(List<Video> list) {
        if (!AdSwitch.isEnabled()) {
            return list;
        }
        List<Video> videoList = new ArrayList<>();
        int size = list.size();
        int loop = 3;
        int start = 1;
        for (int i = 0; i < size; i++) {
            // Moving start forward by 3 after each insert gives the same positions as the method
            // above: before indices 1, 4, 7 and so on.
            if (i == start) {
                videoList.add(Video.createAdVideo());
                start = start + loop;
            }
            videoList.add(list.get(i));
        }
        return videoList;
    }

    public static List<Video> insertAdsEvery2(List<Video> list) {
        if (!AdSwitch.isEnabled()) {
            return list;
        }
        List<Video> videoList = new ArrayList<>();
        int size = list.size();
        int start = 0;
        int loop = 2;
        // Ads go before every even index, starting at 0: index 0 matches start, then 2, 4, 6 match
        // start + loop as loop grows by 2. Three items give ad, v0, v1, ad, v2.
        for (int i = 0; i < size; i++) {
            if (i == start) {
                videoList.add(Video.createAdVideo());
            }
            if (i == start + loop) {
                videoList.add(Video.createAdVideo());
                loop = loop + 2;
            }
            videoList.add(list.get(i));
        }
        return videoList;
    }
}
