/*
 * Supplies a ViewPager with fragments from a fixed list, returning the list entry at the requested
 * page index.
 */
package admission;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public final class PagedFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Page count reported to the pager, kept apart from fragments; it must not exceed
     * fragments.size(), or getItem throws for the extra pages.
     */
    public final int count;
    public final List<Fragment> fragments;

    public PagedFragmentAdapter(FragmentManager fm, int count, ArrayList fragments) {
        super(fm);
        this.count = count;
        this.fragments = fragments;
    }

    @Override
    public final int getCount() {
        return count;
    }

    @Override
    public final Fragment getItem(int position) {
        return fragments.get(position);
    }
}
