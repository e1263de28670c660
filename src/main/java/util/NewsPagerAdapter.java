package util;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.app.booster.ui.CustomizeStoryFragment;
import com.app.booster.ui.hot.NewsListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the news page, one per channel: the novels page for {@link Channel#CHANNEL_STORY}, else a
 * news list of the channel. Each page is made once, so {@link #getItem(int)} gives the page shown.
 */
public class NewsPagerAdapter extends FragmentPagerAdapter {

    private final List<Channel> channels = new ArrayList<>();
    private final List<Fragment> pages = new ArrayList<>();
    private boolean showClock;
    private boolean showAd;
    private String sourceType;
    private Activity activity;

    public NewsPagerAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    public void setShowClock(boolean showClock) {
        this.showClock = showClock;
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setChannels(List<Channel> list) {
        channels.clear();
        pages.clear();
        for (int i = 0; i < list.size(); i++) {
            Channel channel = list.get(i);
            channels.add(channel);
            if (channel == Channel.CHANNEL_STORY) {
                pages.add(CustomizeStoryFragment.newInstanceWithArgs(sourceType));
            } else {
                // The lists shown over the lock screen take the medium-risk ad policy.
                pages.add(NewsListFragment.newInstance(channel.channelId, channel.title, true, showClock,
                        channel.key, i));
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return channels.get(position).title;
    }
}
