/*
 * Fixed two-page adapter for MainActivity's pager; any position other than 0 gets the Downloads
 * fragment and title.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorvetor.downloadvideoinstagram.R;
import com.dorvetor.downloadvideoinstagram.fragment.InstagramFragment;

/**
 * The two tabs of MainActivity: 0 Instagram, 1 Downloads.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private final Context context;

    public TabPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when no fragment is stored under the position's
        // tag, so each tab's fragment is created once per fragment manager and then reused.
        return position == 0 ? InstagramFragment.newInstance() : DownloadFragment.newInstance();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(position == 0 ? R.string.tab_instagram : R.string.tab_downloads);
    }
}
