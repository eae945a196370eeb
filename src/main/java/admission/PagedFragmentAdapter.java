package admission;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.e0_2;
import androidx.fragment.app.w_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Page adapter backed by a fragment list, with a page count that is passed in.
 */
public final class PagedFragmentAdapter extends e0_2 {

    public final int count;
    public final List<Fragment> fragments;

    public PagedFragmentAdapter(w_2 fm, int count, ArrayList fragments) {
        super(fm);
        this.count = count;
        this.fragments = fragments;
    }

    @Override
    public final int c() {
        return count;
    }
}
